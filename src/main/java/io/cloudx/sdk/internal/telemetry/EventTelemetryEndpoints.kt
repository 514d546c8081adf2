/*
 * Holds the nine event-telemetry endpoint URLs read from Config. Each one is nullable and copied
 * as is, so a missing URL stays null here.
 */
package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.internal.config.Config

internal data class EventTelemetryEndpoints(
    val init: String?,
    val bidReq: String?,
    val loadSuccess: String?,
    val loss: String?,
    val impression: String?,
    val click: String?,
    val reward: String?,
    val error: String?,
    val adRevenue: String?
) {
    companion object {
        /**
         * Maps each Config URL property to the matching field one-to-one, with no validation or
         * defaults.
         */
        fun create(config: Config): EventTelemetryEndpoints = EventTelemetryEndpoints(
            init = config.sdkInitEndpointUrl,
            bidReq = config.sdkBidReqEndpointUrl,
            loadSuccess = config.sdkLoadSuccessEndpointUrl,
            loss = config.sdkLossEndpointUrl,
            impression = config.sdkImpressionEndpointUrl,
            click = config.sdkClickEndpointUrl,
            reward = config.sdkRewardEndpointUrl,
            error = config.sdkErrorEndpointUrl,
            adRevenue = config.sdkAdRevenueEndpointUrl
        )
    }
}
