package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure

/** A VAST failure with its VAST error code, and the error URLs of the wrappers it came through. */
internal class VastException(
    message: String,
    cause: Throwable?,
    val vastErrorCode: Int,
    val wrapperErrorUrls: List<String>,
) : Exception(message, cause)

internal fun vastFailure(
    code: Int,
    message: String,
    cause: Throwable? = null,
    wrapperErrorUrls: List<String> = emptyList(),
): CXResult.Failure = CloudXError(
    CloudXErrorCode.ADAPTER_INTERNAL_ERROR,
    message,
    VastException(message, cause, code, wrapperErrorUrls),
).toFailure()

/** The VAST error code of a failure that came from VAST handling, else null. */
internal fun CloudXError.toVastErrorCode(): Int? = (cause as? VastException)?.vastErrorCode

/** The part of a media file a `Range` request asks for. */
internal sealed class ByteRange {
    object NotRanged : ByteRange()
    data class Slice(val first: Long, val last: Long) : ByteRange()
    object Unsatisfiable : ByteRange()
}
