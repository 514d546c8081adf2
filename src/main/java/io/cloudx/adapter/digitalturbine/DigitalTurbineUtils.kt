/*
 * Helpers that read Digital Turbine settings from a server-extras Bundle and translate the SDK's
 * error codes into CloudX errors. The rewarded adapter reads the spot ID and applies the mute
 * state during load, and it maps load failures with the error conversion. Mute is applied only
 * when the key is present, and SDK failures while setting it are logged, not thrown.
 */
package io.cloudx.adapter.digitalturbine

import android.os.Bundle

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.toCloudXError

/**
 * Returns null when the "appID" key is absent.
 */
internal fun Bundle.getDigitalTurbineAppId(): String? = getString("appID")

/**
 * An empty placement_id is not null, so it still wins over spot_id; callers treat empty as
 * invalid.
 */
internal fun Bundle.getDigitalTurbineSpotId(): String? {
    // Prefers placement_id and falls back to spot_id.
    return getString("placement_id") ?: getString("spot_id")
}

internal fun Bundle.getDigitalTurbineIsMuted(): Boolean? {
    // The containsKey check keeps "absent" apart from false, since getBoolean returns false for a
    // missing key.
    if (!containsKey("is_muted")) return null
    return getBoolean("is_muted")
}

internal fun Bundle.applyDigitalTurbineMuteState(logger: CloudXLogger) {
    // An absent key leaves the SDK's current mute setting unchanged.
    val isMuted = getDigitalTurbineIsMuted() ?: return
    // Any Throwable from the SDK call is logged as a warning and swallowed, so the load goes on.
    try {
        InneractiveAdManager.setMuteVideo(isMuted)
    } catch (t: Throwable) {
        logger.w("Failed to apply mute state", t)
    }
}

/**
 * The when is an expression over the enum plus null, so it must stay exhaustive: any enum constant
 * without a branch stops compilation. Example: NO_FILL becomes ADAPTER_NO_FILL with the message
 * "[DigitalTurbine] code=NO_FILL". The consent code IAB_TCF_PURPOSE_1_DISABLED is also reported as
 * no fill.
 */
internal fun InneractiveErrorCode?.toCloudXError(): CloudXError {
    val error = when (this) {
        null,
        InneractiveErrorCode.UNSPECIFIED -> CloudXErrorCode.ADAPTER_INTERNAL_ERROR

        InneractiveErrorCode.IAB_TCF_PURPOSE_1_DISABLED,
        InneractiveErrorCode.NATIVE_AD_FAILED_TO_LOAD,
        InneractiveErrorCode.NO_FILL,
            -> CloudXErrorCode.ADAPTER_NO_FILL

        InneractiveErrorCode.SERVER_INTERNAL_ERROR,
            -> CloudXErrorCode.ADAPTER_SERVER_ERROR

        InneractiveErrorCode.SERVER_INVALID_RESPONSE,
            -> CloudXErrorCode.ADAPTER_BAD_REQUEST

        InneractiveErrorCode.SDK_INTERNAL_ERROR,
        InneractiveErrorCode.ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED,
        InneractiveErrorCode.NATIVE_ADS_NOT_SUPPORTED_FOR_OS,
        InneractiveErrorCode.UNSUPPORTED_SPOT,
        InneractiveErrorCode.NON_SECURE_CONTENT_DETECTED,
            -> CloudXErrorCode.ADAPTER_INTERNAL_ERROR

        InneractiveErrorCode.CANCELLED,
            -> CloudXErrorCode.ADAPTER_AD_NOT_READY

        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode.IN_FLIGHT_TIMEOUT,
            -> CloudXErrorCode.ADAPTER_TIMEOUT

        InneractiveErrorCode.CONNECTION_ERROR,
            -> CloudXErrorCode.ADAPTER_NO_CONNECTION

        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.INVALID_INPUT,
        InneractiveErrorCode.SDK_NOT_INITIALIZED,
        InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR,
            -> CloudXErrorCode.ADAPTER_NOT_INITIALIZED

        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
            -> CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION
    }

    // A null code prints "UNSPECIFIED", the same text as the UNSPECIFIED constant, and both map to
    // the same error code.
    return error.toCloudXError("[DigitalTurbine] code=${this?.name ?: "UNSPECIFIED"}")
}
