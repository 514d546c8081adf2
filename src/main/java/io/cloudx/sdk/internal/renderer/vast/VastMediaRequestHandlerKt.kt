@file:JvmName("VastMediaRequestHandlerKt")

package io.cloudx.sdk.internal.renderer.vast

/**
 * Parses a single-range `Range` header value (`bytes=<start>-<end>` or the
 * suffix form `bytes=-<length>`) against [totalBytes]. Multi-range
 * (`bytes=0-1,5-9`) is treated as malformed (NotRanged, serve the full body).
 *
 * Never returns a [ByteRange.Slice] whose `last >= totalBytes` or whose `first`
 * is negative.
 */
internal fun parseByteRange(header: String?, totalBytes: Long): ByteRange {
    // An empty or zero-length file has no satisfiable range, so it is served whole.
    if (header == null || totalBytes <= 0L) return ByteRange.NotRanged
    val trimmed = header.trim()
    if (!trimmed.startsWith(BYTES_PREFIX, ignoreCase = true)) return ByteRange.NotRanged
    val rangeSpec = trimmed.substring(BYTES_PREFIX.length)
    // Multi-range requests get the full body with a 200 instead of a multipart reply.
    if (rangeSpec.contains(',')) return ByteRange.NotRanged
    // With limit = 2, "5-9-3" splits into "5" and "9-3". The second part then fails toLongOrNull
    // and gives NotRanged.
    val parts = rangeSpec.split('-', limit = 2)
    if (parts.size != 2) return ByteRange.NotRanged
    val startText = parts[0].trim()
    val endText = parts[1].trim()

    return if (startText.isEmpty()) {
        // suffix-byte-range: "-N" means the last N bytes of the file.
        val suffixLength = endText.toLongOrNull() ?: return ByteRange.NotRanged
        if (suffixLength < 0L) return ByteRange.NotRanged
        if (suffixLength == 0L) ByteRange.Unsatisfiable else {
            // With totalBytes 1000, "-200" gives 800-999. "-5000" is clamped to 0-999, the whole
            // file.
            val first = (totalBytes - suffixLength).coerceAtLeast(0L)
            ByteRange.Slice(first, totalBytes - 1L)
        }
    } else {
        val first = startText.toLongOrNull() ?: return ByteRange.NotRanged
        if (first < 0L) return ByteRange.NotRanged
        // A start at or past the end, such as "bytes=1000-" on a 1000-byte file, yields 416.
        if (first >= totalBytes) return ByteRange.Unsatisfiable
        val last = if (endText.isEmpty()) totalBytes - 1L else endText.toLongOrNull()
            ?: return ByteRange.NotRanged
        // An inverted range like "9-5" is treated as malformed and served whole, not rejected with
        // 416.
        if (last < first) return ByteRange.NotRanged
        ByteRange.Slice(first, last.coerceAtMost(totalBytes - 1L))
    }
}

private const val BYTES_PREFIX = "bytes="
