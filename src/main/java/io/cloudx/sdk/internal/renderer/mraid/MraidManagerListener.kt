package io.cloudx.sdk.internal.renderer.mraid

/** What an MRAID creative asks of its container, as [MraidManager] hands it on. */
internal interface MraidManagerListener {
    fun onMraidReady()
    fun onMraidClose()
    fun onMraidOpenUrl(url: String)
    fun onMraidOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String)
    fun onMraidContentError(mediaType: String, src: String, error: String)
}
