/*
 * Fetches a media file's URL with OkHttp on the IO context and streams the body into a new cache
 * file. The file's extension is matched from the media's MIME type. Success returns the file. A
 * bad URL, a non-2xx status or missing body, a timeout or an I/O failure returns a VAST-coded
 * failure. The partial file is deleted on I/O failure and on cancellation.
 */
package io.cloudx.sdk.internal.renderer.vast.media

import io.cloudx.sdk.internal.renderer.vast.VastMediaFile
import io.cloudx.sdk.internal.renderer.vast.VastMediaRequestHandler
import io.cloudx.sdk.internal.renderer.vast.vastFailure
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the chosen media file into the cache before the video plays. VAST error codes: 401
 * the file can't be fetched, 402 it timed out.
 */
internal class VastMediaDownloader(
    private val cache: VastMediaCache,
    private val httpClient: OkHttpClient,
) {
    suspend fun download(media: VastMediaFile): CXResult<java.io.File> = withIOContext {
        val file = cache.newFile(extensionOf(media))
        try {
            val request = try {
                // Request.Builder throws IllegalArgumentException for a URL that OkHttp cannot
                // parse, which maps to 401.
                Request.Builder().url(media.url).get().build()
            } catch (e: IllegalArgumentException) {
                return@withIOContext vastFailure(401, "Invalid media file URL.", e)
            }
            httpClient.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    return@withIOContext vastFailure(401, "Media file fetch returned HTTP ${response.code}.")
                }
                // The copy runs inside the response's use block, so the response is closed once
                // the body has been written.
                file.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            file.toSuccess()
        } catch (e: CancellationException) {
            file.delete()
            throw e
        } catch (e: InterruptedIOException) {
            file.delete()
            vastFailure(402, "Media file fetch timed out.", e)
        } catch (e: IOException) {
            file.delete()
            vastFailure(401, "Media file fetch failed: ${e.message}", e)
        }
    }

    /** The extension the web view serves the file under, from its MIME type (else mp4). */
    private fun extensionOf(media: VastMediaFile): String =
        VastMediaRequestHandler.MIME_BY_EXTENSION.entries.firstOrNull { it.value.equals(media.mimeType, ignoreCase = true) }?.key ?: "mp4"
}
