/*
 * Reads Unity Ads ids from the server extras bundle and maps each Unity Ads error enum onto a
 * CloudXErrorCode. Each mapper keeps the Unity name in a message of the form "[Unity Ads] NAME:
 * message", so the source error stays visible after several Unity codes collapse into one CloudX
 * code. Each when has no else branch, so it must list every enum constant to compile.
 */
package io.cloudx.adapter.unityads

import android.os.Bundle

import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

/**
 * getString yields null when the key is absent, so callers must handle null.
 */
internal fun Bundle.getUnityAdsGameId(): String? = getString("game_id")

internal fun Bundle.getUnityAdsPlacementId(): String? = getString("placement_id")

/**
 * VIDEO_PLAYER_ERROR and INTERNAL_ERROR both become ADAPTER_DISPLAY_FAILED; ALREADY_SHOWING is
 * reported as an invalid load state.
 */
internal fun UnityAds.UnityAdsShowError.toCloudXError(message: String): CloudXError {
    val errorCode = when (this) {
        UnityAds.UnityAdsShowError.NOT_INITIALIZED -> CloudXErrorCode.ADAPTER_NOT_INITIALIZED
        UnityAds.UnityAdsShowError.NOT_READY -> CloudXErrorCode.ADAPTER_AD_NOT_READY
        UnityAds.UnityAdsShowError.INVALID_ARGUMENT -> CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION
        UnityAds.UnityAdsShowError.VIDEO_PLAYER_ERROR -> CloudXErrorCode.ADAPTER_DISPLAY_FAILED
        UnityAds.UnityAdsShowError.INTERNAL_ERROR -> CloudXErrorCode.ADAPTER_DISPLAY_FAILED
        UnityAds.UnityAdsShowError.NO_CONNECTION -> CloudXErrorCode.ADAPTER_NO_CONNECTION
        UnityAds.UnityAdsShowError.ALREADY_SHOWING -> CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE
        UnityAds.UnityAdsShowError.TIMEOUT -> CloudXErrorCode.ADAPTER_TIMEOUT
    }
    // For example, NOT_READY with message "x" gives ADAPTER_AD_NOT_READY carrying "[Unity Ads]
    // NOT_READY: x".
    return errorCode.toCloudXError("[Unity Ads] ${this.name}: $message")
}

/**
 * Used by the rewarded adapter's load failure callback with the message Unity supplied.
 */
internal fun UnityAds.UnityAdsLoadError.toCloudXError(message: String): CloudXError {
    val errorCode = when (this) {
        UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> CloudXErrorCode.ADAPTER_NOT_INITIALIZED
        UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION
        UnityAds.UnityAdsLoadError.NO_FILL -> CloudXErrorCode.ADAPTER_NO_FILL
        UnityAds.UnityAdsLoadError.TIMEOUT -> CloudXErrorCode.ADAPTER_TIMEOUT
        UnityAds.UnityAdsLoadError.INTERNAL_ERROR -> CloudXErrorCode.ADAPTER_INTERNAL_ERROR
    }
    return errorCode.toCloudXError("[Unity Ads] ${this.name}: $message")
}

internal fun UnityAds.UnityAdsInitializationError.toCloudXError(message: String): CloudXError {
    val errorCode = when (this) {
        UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT -> CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION
        // Ad blocker detection and internal errors both map to the same initialization error code.
        UnityAds.UnityAdsInitializationError.AD_BLOCKER_DETECTED -> CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR
        UnityAds.UnityAdsInitializationError.INTERNAL_ERROR -> CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR
    }
    return errorCode.toCloudXError("[Unity Ads] ${this.name}: $message")
}

/**
 * Takes no message argument; it builds the text from the info's own errorCode and errorMessage.
 */
internal fun BannerErrorInfo.toCloudXError(): CloudXError {
    val errorCode = when (errorCode) {
        BannerErrorCode.NO_FILL -> CloudXErrorCode.ADAPTER_NO_FILL
        BannerErrorCode.NATIVE_ERROR -> CloudXErrorCode.ADAPTER_DISPLAY_FAILED
        BannerErrorCode.WEBVIEW_ERROR -> CloudXErrorCode.ADAPTER_DISPLAY_FAILED
        BannerErrorCode.UNKNOWN -> CloudXErrorCode.ADAPTER_INTERNAL_ERROR
    }
    return errorCode.toCloudXError("[Unity Ads] ${this.errorCode}: $errorMessage")
}
