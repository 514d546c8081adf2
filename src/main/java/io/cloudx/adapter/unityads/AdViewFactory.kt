/*
 * Builds a Unity Ads banner adapter for the CloudX SDK by passing the banner request parameters,
 * including the requested size, straight into a new UnityAdsAdViewAdapter.
 */
package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterFactory
import io.cloudx.sdk.adapter.CloudXAdViewAdapterParams

/**
 * Factory for creating Unity Ads banner adapter instances.
 */
@Keep
object AdViewFactory : CloudXAdViewAdapterFactory() {
    /**
     * Each call constructs a fresh adapter, and the factory holds no state, so one object serves
     * every banner request.
     */
    override fun create(params: CloudXAdViewAdapterParams): CloudXAdViewAdapter =
        UnityAdsAdViewAdapter(
            serverExtras = params.serverExtras,
            adm = params.adm,
            adViewSize = params.adViewSize,
            listener = params.listener,
            logger = params.logger
        )
}
