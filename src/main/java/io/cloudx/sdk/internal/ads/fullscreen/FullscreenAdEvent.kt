package io.cloudx.sdk.internal.ads.fullscreen

/**
 * The wrapper events that [FullscreenAdManager] passes on to the listeners.
 */
internal enum class FullscreenAdEvent { Show, Click, Hide, Impression }
