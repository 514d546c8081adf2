package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer

/**
 * The initializer of the SDK's own network ("cloudx" in the config's bidders): its bids are drawn
 * by the SDK's renderer, which needs no network SDK started, so it is ready at once.
 */
internal object CloudXRendererInitializer : CloudXAdapterInitializer() {
    override fun initialize(params: CloudXAdapterInitParams) {
        params.logger.d("CloudX renderer ready")
        params.listener.onInitialized()
    }
}
