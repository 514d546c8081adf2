package io.cloudx.sdk.internal.httpclient

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses outgoing request bodies with gzip, unless the request has no body
 * or already sets a Content-Encoding header.
 */
internal class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Requests without a body pass through untouched.
        val body = request.body ?: return chain.proceed(request)
        // An existing Content-Encoding means the body is already encoded; compressing it again
        // would make that header wrong.
        if (request.header("Content-Encoding") != null) return chain.proceed(request)

        val compressed = gzip(body)
        val requestBuilder = request.newBuilder()
        requestBuilder.header("Content-Encoding", "gzip")
        // The compressed length replaces the original one, which no longer matches the bytes sent.
        requestBuilder.header("Content-Length", compressed.contentLength().toString())
        requestBuilder.method(request.method, compressed)
        return chain.proceed(requestBuilder.build())
    }

    private fun gzip(body: RequestBody): RequestBody {
        val buffer = Buffer()
        // The whole body is compressed into memory and the sink closed before the size is read, so
        // the length is known up front.
        GzipSink(buffer).buffer().use { sink -> body.writeTo(sink) }
        val gzippedSize = buffer.size
        return object : RequestBody() {
            // The content type describes the uncompressed payload; the compression
            // is conveyed by the Content-Encoding header.
            override fun contentType(): MediaType? = body.contentType()
            override fun contentLength(): Long = gzippedSize
            override fun writeTo(sink: BufferedSink) {
                sink.writeAll(buffer.clone())
            }
        }
    }
}
