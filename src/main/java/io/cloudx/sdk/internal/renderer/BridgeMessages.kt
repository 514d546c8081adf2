package io.cloudx.sdk.internal.renderer

import android.os.Handler
import android.os.Looper
import io.cloudx.sdk.internal.CXLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * The messages a page posts to a native bridge object: each a JSON object whose "type" names it,
 * e.g. `{"type":"close"}`. [onMessage] gets the type and the whole object on the main thread, in
 * the order posted; anything else is logged and dropped.
 */
internal class BridgeMessages(bridgeName: String, private val onMessage: (type: String, payload: JSONObject) -> Unit) {

    private val logger = CXLogger.forComponent(bridgeName)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(data: String) {
        val payload = try {
            JSONObject(data)
        } catch (e: JSONException) {
            logger.w("Ignoring a message that is not a JSON object: ${data.take(80)}")
            return
        }
        val type = payload.optString("type")
        if (type.isEmpty()) {
            logger.w("Ignoring a message without a type")
            return
        }
        mainHandler.post { onMessage(type, payload) }
    }
}
