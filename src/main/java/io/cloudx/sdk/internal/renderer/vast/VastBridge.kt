package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.renderer.BridgeMessages
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.json.JSONObject

/** What the video page reports of its `<video>`, as [VastBridge] reads it. */
internal interface VastBridgeHandler {
    fun onMetadata(duration: Duration?)
    fun onPlay()
    fun onPause()
    fun onTimeUpdate(position: Duration, duration: Duration?)
    fun onEnded()
    fun onError(code: Int?, message: String)
    fun onVolumeChange(muted: Boolean)
}

/**
 * The native end of the `CloudXVASTBridge` JavaScript object that `cloudx_vast_video.html` posts
 * to, one JSON object per `<video>` event ([BridgeMessages]): `{"type":"loadedmetadata",
 * "duration":s}`, `{"type":"play"}`, `{"type":"pause"}`, `{"type":"timeupdate","currentTime":s,
 * "duration":s}`, `{"type":"ended"}`, `{"type":"error","code":n,"message":"…"}`,
 * `{"type":"volumechange","muted":bool}`; times are in seconds.
 */
internal class VastBridge(private val handler: VastBridgeHandler, private val rendererTelemetry: RendererTelemetry) {

    private val messages = BridgeMessages("VastBridge", ::dispatch)

    fun postMessage(data: String) = messages.post(data)

    private fun dispatch(type: String, payload: JSONObject) {
        when (type) {
            "loadedmetadata" -> handler.onMetadata(payload.seconds("duration"))
            "play" -> handler.onPlay()
            "pause" -> handler.onPause()
            "timeupdate" -> payload.seconds("currentTime")?.let { handler.onTimeUpdate(it, payload.seconds("duration")) }
            "ended" -> handler.onEnded()
            "error" -> handler.onError(payload.optInt("code").takeUnless { payload.isNull("code") }, payload.optString("message"))
            "volumechange" -> handler.onVolumeChange(payload.optBoolean("muted"))
            else -> rendererTelemetry.track("renderer_vast_unknown_bridge_message", type)
        }
    }

    /** A finite, non-negative number of seconds under [key], else null. */
    private fun JSONObject.seconds(key: String): Duration? =
        optDouble(key).takeIf { it.isFinite() && it >= 0 }?.seconds
}
