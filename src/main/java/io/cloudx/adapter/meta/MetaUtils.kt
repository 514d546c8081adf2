package io.cloudx.adapter.meta

import android.os.Bundle
import com.facebook.ads.AdError
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

/**
 * Fetches 'placement_id'
 */
internal fun Bundle.getMetaPlacementId(): String? = getString("placement_id")

/**
 * Maps Meta's error codes (1000 network, 1001 no fill, 2000 server) to CloudX adapter codes; a null
 * error or any other code is an internal error.
 */
internal fun AdError?.toCloudXError(): CloudXError {
    val code = when (this?.errorCode) {
        1000 -> CloudXErrorCode.ADAPTER_NO_CONNECTION
        1001 -> CloudXErrorCode.ADAPTER_NO_FILL
        2000 -> CloudXErrorCode.ADAPTER_SERVER_ERROR
        else -> CloudXErrorCode.ADAPTER_INTERNAL_ERROR
    }
    return code.toCloudXError("[Meta] code=${this?.errorCode}, message=${this?.errorMessage}")
}
