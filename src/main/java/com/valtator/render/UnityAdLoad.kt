/*
 * Starts a Unity load for the ad's placement with its markup, tagging it with the controller's
 * loadId and passing the controller as listener so load callbacks reach it.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions

internal class UnityAdLoad(
    private val ad: NimbusAd,
    private val controller: UnityAdController,
) {
    fun load() {
        val placementId = ad.placementId()
        val loadOptions = UnityAdsLoadOptions().also {
            it.setAdMarkup(ad.markup())
            it.setObjectId(controller.loadId)
        }
        UnityAds.load(placementId, loadOptions, controller)
    }
}
