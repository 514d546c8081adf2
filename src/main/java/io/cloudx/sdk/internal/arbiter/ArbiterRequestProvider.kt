/*
 * Builds the arbiter request body from the id, a fixed config payload token, an SDK block and the
 * configuration's bids serialized with toJsonArray.
 */
package io.cloudx.sdk.internal.arbiter

import io.cloudx.sdk.CloudXArbiterConfiguration
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import org.json.JSONObject

internal class ArbiterRequestProvider(
    private val sdkBlockProvider: SDKBlockProvider,
    private val configPayloadToken: String,
) {
    suspend fun create(
        id: String,
        configuration: CloudXArbiterConfiguration,
    ): JSONObject {
        // sdkBlockProvider.create() runs on every call, so each body gets a freshly built sdk
        // block.
        return JSONObject()
            .put("id", id)
            .put("configPayload", configPayloadToken)
            .put("sdk", sdkBlockProvider.create().toJson())
            .put("bids", configuration.bids.toJsonArray())
    }
}
