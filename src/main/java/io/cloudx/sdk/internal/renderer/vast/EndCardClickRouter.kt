package io.cloudx.sdk.internal.renderer.vast

/**
 * Routes a click inside the shown end-card creative to
 * [VastFullscreenAd.routeEndCardCreativeClick].
 */
internal class EndCardClickRouter(private val ad: VastFullscreenAd) : (String, Long) -> Boolean {

    /**
     * Returns the result of routeEndCardCreativeClick for the clicked url and assets.
     */
    override fun invoke(url: String, assets: Long): Boolean = ad.routeEndCardCreativeClick(url, assets)
}
