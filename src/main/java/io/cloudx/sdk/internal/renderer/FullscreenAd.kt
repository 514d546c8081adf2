package io.cloudx.sdk.internal.renderer

/** A full-screen ad drawn by the renderer (MRAID or VAST), reporting to its [listener]. */
internal interface FullscreenAd {
    val listener: Listener

    fun load()

    fun show()

    fun destroy()

    interface Listener {
        fun onLoad()
        fun onLoadError()
        fun onShow()
        fun onShowError()
        fun onImpression()
        fun onClick()
        fun onHide()

        /** The rewarded ad earned its reward; comes before [onHide]. */
        fun onComplete()
    }
}
