package io.cloudx.sdk.internal.renderer.vast

// [wrapperDepth] counts the wrappers followed to reach [ad] (0 = direct InLine).
internal data class VastResolvedAd(val ad: VastAd, val wrapperDepth: Int)
