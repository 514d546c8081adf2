package io.cloudx.sdk.internal.renderer

/** 8 MB upper bound on the `adm` payload the renderer will load. */
internal const val MAX_ADM_SIZE_BYTES = 8 * 1024 * 1024

/**
 * Returns true when the adm must be rejected, after tracking the reason. Exactly 8,388,608 bytes
 * is still accepted.
 */
internal fun RendererTelemetry.trackAdmSizeRejection(admBytes: Int): Boolean = when {
    admBytes == 0 -> {
        track("renderer_load_failed", reason = "empty_adm")
        true
    }

    admBytes > MAX_ADM_SIZE_BYTES -> {
        track("renderer_load_failed", reason = "size_limit_exceeded")
        true
    }

    else -> false
}
