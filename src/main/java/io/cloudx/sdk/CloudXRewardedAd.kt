/*
 * A rewarded ad is a fullscreen ad reporting to CloudXRewardedListener, which adds rewards.
 */
package io.cloudx.sdk

interface CloudXRewardedAd : CloudXFullscreenAd<CloudXRewardedListener>
