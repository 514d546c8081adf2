package io.cloudx.sdk.internal.wire.v2

import org.json.JSONObject

/**
 * The "sdk" block of every request body: what the SDK, the app and the device are.
 */
internal data class SDKBlock(
    val sdk: JSONObject,
    val app: JSONObject,
    val device: JSONObject,
) {
    fun toJson(): JSONObject = JSONObject(sdk.toString())
        .put("app", app)
        .put("device", device)
}
