package io.cloudx.sdk.internal.renderer.vast

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import io.cloudx.sdk.internal.CXLogger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

/**
 * Serves VAST video bytes out of [directory] to WebView sub-resource requests
 * for `https://appassets.androidplatform.net/cloudx-vast/<filename>`.
 *
 * Only a bare filename is ever resolved against [directory]: the part after
 * `/cloudx-vast/` must not be blank and must not contain `/` or `..`.
 * A request carrying a `Range` header is answered with a 206 (or 416 when the
 * range cannot be satisfied) — see [handle].
 *
 * @param directory The only directory this handler may serve from.
 */
internal class VastMediaRequestHandler(
    private val directory: File,
) {

    /**
     * Resolves [request] to a [WebResourceResponse], or `null` when the URL does
     * not match the served host and path prefix.
     *
     * For a matching prefix, a 404 is returned when the filename is blank,
     * contains `/`, contains `..`, or does not resolve to an existing regular file.
     */
    fun handle(request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        // Any other scheme or host returns null rather than 404, so the WebView handles the
        // request itself instead of this handler answering it.
        if (url.scheme != "https" || url.host != "appassets.androidplatform.net") return null
        val path = url.path ?: return null
        if (!path.startsWith("/cloudx-vast/")) return null
        // The prefix check above guarantees removePrefix strips exactly one leading
        // "/cloudx-vast/", so filename is everything after it.
        val filename = path.removePrefix("/cloudx-vast/")
        // Only the filename itself may resolve against [directory].
        if (filename.isBlank() ||
            filename.contains('/') ||
            filename.contains("..")
        ) return notFound()
        // The name checks above keep this a direct child of directory. isFile then rejects
        // directories and missing files alike.
        val file = File(directory, filename)
        if (!file.isFile) return notFound()
        val contentLength = file.length()
        // The extension is lowercased with Locale.ROOT so "MP4" maps like "mp4" under any device
        // locale. Unknown extensions fall back to DEFAULT_MIME.
        val mimeType = MIME_BY_EXTENSION[file.extension.lowercase(Locale.ROOT)] ?: DEFAULT_MIME
        // Header names are matched case-insensitively because the request map may carry "range" or
        // "Range". With no such header, requestedRange is null and the full body is served.
        val requestedRange = request.requestHeaders?.entries?.firstOrNull {
            it.key.equals("Range", ignoreCase = true)
        }?.value

        // All three outcomes share mimeType and "Cache-Control: no-store". Only 200 and 206
        // advertise "Accept-Ranges: bytes".
        return when (val range = parseByteRange(requestedRange, contentLength)) {
            is ByteRange.NotRanged -> {
                val stream = openStream(file) ?: return notFound()
                WebResourceResponse(
                    mimeType,
                    /* encoding = */ null,
                    200,
                    "OK",
                    mapOf(
                        "Accept-Ranges" to "bytes",
                        "Content-Length" to contentLength.toString(),
                        "Cache-Control" to "no-store",
                    ),
                    stream,
                )
            }
            is ByteRange.Slice -> {
                val stream = openStream(file) ?: return notFound()
                // The body must begin at the first byte named in Content-Range.
                stream.channel.position(range.first.toLong())
                // Both ends are inclusive, so bytes 100-199 give a sliceLength of 100.
                val sliceLength = range.last - range.first + 1
                logger.d(
                    "206 bytes ${range.first}-${range.last}/$contentLength for $filename"
                )
                WebResourceResponse(
                    mimeType,
                    /* encoding = */ null,
                    206,
                    "Partial Content",
                    mapOf(
                        "Accept-Ranges" to "bytes",
                        "Content-Length" to sliceLength.toString(),
                        "Content-Range" to "bytes ${range.first}-${range.last}/$contentLength",
                        "Cache-Control" to "no-store",
                    ),
                    stream,
                )
            }
            is ByteRange.Unsatisfiable -> WebResourceResponse(
                mimeType,
                /* encoding = */ null,
                416,
                "Range Not Satisfiable",
                mapOf(
                    "Content-Range" to "bytes */$contentLength",
                    "Cache-Control" to "no-store",
                ),
                ByteArrayInputStream(ByteArray(0)),
            )
        }
    }

    /**
     * Opens [file] for reading, or `null` when the filesystem refuses (for example
     * when the file disappeared after the `isFile` check in [handle]).
     */
    internal fun openStream(file: File): FileInputStream? {
        // A file can vanish or become unreadable between the isFile check and this open. Returning
        // null lets callers answer 404 instead of throwing.
        return try {
            file.inputStream()
        } catch (e: IOException) {
            logger.w("Media file unreadable after existence check: ${e.message}")
            null
        }
    }

    /** Empty 404 response. */
    private fun notFound(): WebResourceResponse = WebResourceResponse(
        DEFAULT_MIME,
        /* encoding = */ null,
        404,
        "Not Found",
        mapOf<String, String>(),
        ByteArrayInputStream(ByteArray(0)),
    )

    /**
     * MIME_BY_EXTENSION keys must be lowercase, since lookups use the lowercased extension.
     */
    companion object {
        /** Fallback for filenames with no recognized extension. */
        const val DEFAULT_MIME = "application/octet-stream"

        /** Known video extensions and their MIME types. */
        val MIME_BY_EXTENSION = mapOf(
            "mp4" to "video/mp4",
            "webm" to "video/webm",
            "3gp" to "video/3gpp",
        )

        private val logger = CXLogger.forComponent("VastMediaRequestHandler")
    }
}
