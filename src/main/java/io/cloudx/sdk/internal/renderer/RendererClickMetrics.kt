/*
 * Turns a WebView click into telemetry: the destination scheme when it is allowed, plus the
 * latency when known.
 */
package io.cloudx.sdk.internal.renderer

import android.net.Uri
import java.util.Locale

internal fun clickDestinationScheme(url: String): String? =
    runCatching { Uri.parse(url).scheme?.lowercase(Locale.ROOT) }
        .getOrNull()
        ?.takeIf(RendererClickUrlPolicy::isAllowedScheme)

internal fun RendererTelemetry.trackWebViewClick(url: String, latencyMs: Long?) {
    clickDestinationScheme(url)?.let { scheme ->
        track("renderer_click_destination", reason = scheme)
    }
    trackWebViewClickLatency(latencyMs)
}

internal fun RendererTelemetry.trackWebViewClickLatency(latencyMs: Long?) {
    // A null latency records nothing, so one click can produce zero, one or two metrics.
    if (latencyMs != null) {
        track(
            "renderer_click_latency_ms",
            value = latencyMs,
        )
    }
}
