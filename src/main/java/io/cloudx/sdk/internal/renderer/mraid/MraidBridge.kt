package io.cloudx.sdk.internal.renderer.mraid

import io.cloudx.sdk.internal.renderer.BridgeMessages
import org.json.JSONObject

/**
 * The native end of the `CloudXMRAIDBridge` JavaScript object: the MRAID runtime posts each
 * command as a JSON object whose "type" names it, e.g. `{"type":"open","url":"https://…"}`
 * ([BridgeMessages]).
 */
internal class MraidBridge(onCommand: (type: String, payload: JSONObject) -> Unit) {

    private val messages = BridgeMessages("MraidBridge", onCommand)

    fun postMessage(data: String) = messages.post(data)
}
