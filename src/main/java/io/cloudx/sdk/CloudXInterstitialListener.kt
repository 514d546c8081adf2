/*
 * Interstitial events; this adds nothing to the general fullscreen listener.
 */
package io.cloudx.sdk

interface CloudXInterstitialListener : CloudXFullscreenAdListener
