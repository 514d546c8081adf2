/*
 * Pairs a progress offset, given as time or percent, with URLs.
 */
package io.cloudx.sdk.internal.renderer.vast

internal data class VastProgressEvent(
    val offset: VastSkipOffset,
    val urls: List<String>,
)
