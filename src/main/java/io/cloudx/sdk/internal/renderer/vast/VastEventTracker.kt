/*
 * Fills runtime values into VAST tracking URLs and sends each one as a background GET. Every
 * public entry point leads to fire. fire fills each URL on the caller's thread, then launches one
 * request per URL in the given scope. Beacons run independently, and their results are never
 * reported back to the caller.
 */
package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.util.ThreadUtils
import java.net.URLEncoder
import java.time.Instant
import kotlin.random.Random
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** The values of the VAST macros in a tracking URL; null leaves a macro as it is. */
internal data class VastMacroValues(
    val position: Duration?,
    val assetUri: String?,
    val errorCode: Int?,
    val reason: String?,
)

/**
 * Fires VAST tracking URLs (impressions, events, clicks, errors): each a GET, after its macros
 * ([ADPLAYHEAD]/[CONTENTPLAYHEAD], [ASSETURI], [ERRORCODE], [REASON], [CACHEBUSTING], [TIMESTAMP])
 * are filled in. A failed beacon is counted, never retried.
 */
internal class VastEventTracker(
    private val httpClient: OkHttpClient,
    private val scope: CoroutineScope,
    private val rendererTelemetry: RendererTelemetry,
) {
    fun fireTrackingEvent(event: VastTrackingEvent, urls: List<String>, macros: VastMacroValues) = fire(urls, macros)

    fun fireClickTrackings(urls: List<String>, macros: VastMacroValues) = fire(urls, macros)

    fun fireError(errorUrls: List<String>, code: Int, assetUri: String?) =
        fire(errorUrls, VastMacroValues(null, assetUri, code, null))

    fun fire(urls: List<String>, macros: VastMacroValues) {
        urls.forEach { url ->
            val filled = fill(url, macros)
            // Each beacon is its own coroutine on the IO dispatcher; the response is closed
            // straight away because only the request matters.
            scope.launch(ThreadUtils.IODispatcher) {
                try {
                    // A malformed URL throws inside Request.Builder within the try, so it is
                    // counted by exception class just like a network failure.
                    httpClient.newCall(Request.Builder().url(filled).get().build()).execute().close()
                } catch (e: Exception) {
                    rendererTelemetry.track("renderer_vast_beacon_failed", e.javaClass.simpleName)
                }
            }
        }
    }

    private fun fill(url: String, macros: VastMacroValues): String {
        // Cache-busting and timestamp are always replaced. Each URL gets its own eight-digit
        // random number and the current instant in ISO-8601 form, URL-encoded.
        var filled = url
            .replace("[CACHEBUSTING]", Random.nextInt(10_000_000, 99_999_999).toString())
            .replace("[TIMESTAMP]", encode(Instant.now().toString()))
        // A position of 75.5 s becomes 00:01:15.500, which is encoded as 00%3A01%3A15.500 and
        // fills both playhead macros.
        macros.position?.let { position ->
            val playhead = encode(playhead(position))
            filled = filled.replace("[ADPLAYHEAD]", playhead).replace("[CONTENTPLAYHEAD]", playhead)
        }
        macros.assetUri?.let { filled = filled.replace("[ASSETURI]", encode(it)) }
        macros.errorCode?.let { filled = filled.replace("[ERRORCODE]", it.toString()) }
        macros.reason?.let { filled = filled.replace("[REASON]", encode(it)) }
        return filled
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** HH:MM:SS.mmm */
    private fun playhead(position: Duration): String = position.toComponents { hours, minutes, seconds, nanoseconds ->
        "%02d:%02d:%02d.%03d".format(hours, minutes, seconds, nanoseconds / 1_000_000)
    }
}
