package io.cloudx.sdk.internal.renderer.vast.media

import io.cloudx.sdk.internal.connectioninfo.ConnectionType
import io.cloudx.sdk.internal.renderer.vast.VastMediaFile
import io.cloudx.sdk.internal.renderer.vast.VastMediaRequestHandler
import kotlin.math.abs

/**
 * Picks the media file to play: an http(s) file of a type the web view serves, nearest the
 * connection's bitrate (files without one come last), then nearest the screen's size.
 */
internal object VastMediaFileSelector {

    fun select(
        mediaFiles: List<VastMediaFile>,
        viewportWidth: Int,
        viewportHeight: Int,
        targetBitrateKbps: Int,
    ): VastMediaFile? = mediaFiles
        .filter { file ->
            (file.url.startsWith("https://", ignoreCase = true) || file.url.startsWith("http://", ignoreCase = true)) &&
                file.mimeType.lowercase() in VastMediaRequestHandler.MIME_BY_EXTENSION.values
        }
        .minWithOrNull(
            compareBy<VastMediaFile>(
                { file -> file.bitrateKbps?.let { abs(it - targetBitrateKbps) } ?: Int.MAX_VALUE },
                { file -> abs(file.widthPx.toLong() * file.heightPx - viewportWidth.toLong() * viewportHeight) },
            ),
        )

    /** The bitrate (kbps) a connection of this type plays smoothly. */
    fun bitrateForConnection(type: ConnectionType?): Int = when (type) {
        ConnectionType.Ethernet, ConnectionType.WIFI, ConnectionType.Mobile5g -> 4000
        ConnectionType.Mobile4g -> 2000
        ConnectionType.Mobile3g -> 700
        ConnectionType.Mobile2g -> 300
        else -> 1200
    }
}
