package io.cloudx.sdk.internal.httpclient

import unnamed.g40
import unnamed.jc4
import unnamed.li4
import unnamed.r40
import unnamed.rg4
import unnamed.ud3
import unnamed.vc4
import unnamed.xr2
import unnamed.yr2
import unnamed.z82

/**
 * Compresses outgoing request bodies with gzip, unless the request has no body
 * or already sets a Content-Encoding header.
 */
internal class GzipRequestInterceptor : yr2 {

    override fun intercept(chain: xr2): li4 {
        val realChain = chain as vc4
        val request = realChain.e

        // Requests without a body pass through untouched.
        val body = request.d ?: return realChain.b(request)
        // An existing Content-Encoding means the body is already encoded; compressing it again
        // would make that header wrong.
        if (request.c.a("Content-Encoding") != null) return realChain.b(request)

        val compressed = gzip(body)
        val requestBuilder = request.b()
        requestBuilder.e("Content-Encoding", "gzip")
        // The compressed length replaces the original one, which no longer matches the bytes sent.
        requestBuilder.e("Content-Length", compressed.contentLength().toString())
        requestBuilder.f(request.b, compressed)
        return realChain.b(requestBuilder.b())
    }

    private fun gzip(body: rg4): rg4 {
        val buffer = g40()
        // The whole body is compressed into memory and the sink closed before the size is read, so
        // the length is known up front.
        jc4(z82(buffer)).use { sink -> body.writeTo(sink) }
        val gzippedSize = buffer.c
        return object : rg4() {
            // The content type describes the uncompressed payload; the compression
            // is conveyed by the Content-Encoding header.
            override fun contentType(): ud3? = body.contentType()
            override fun contentLength(): Long = gzippedSize
            override fun writeTo(sink: r40) {
                sink.r(buffer.clone())
            }
        }
    }
}
