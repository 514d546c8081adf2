/*
 * Reads Vungle settings from a Bundle under fixed keys, and turns a VungleError into a CloudXError
 * by sorting its numeric code into one CloudX adapter error code. The original code and message
 * are kept in the resulting text.
 */
package io.cloudx.adapter.vungle

import android.os.Bundle
import com.vungle.ads.VungleError
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

/**
 * Fetches 'appID'
 */
internal fun Bundle.getVungleAppId(): String? =
    getString("appID")

/**
 * Fetches 'placement_id'
 */
internal fun Bundle.getVunglePlacementId(): String? =
    getString("placement_id")

// Maps raw Vungle error codes to CloudX adapter error codes.
internal fun VungleError.convertToCloudXError(isAdPresentError: Boolean = false): CloudXError {
    // The first matching branch wins, and no code is listed twice. Any code not listed falls to
    // ADAPTER_INTERNAL_ERROR through the else branch.
    val adapterError = when (code) {
        2, 201, 207, 222, 500, 30001 ->
            CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION

        6 ->
            CloudXErrorCode.ADAPTER_NOT_INITIALIZED

        101, 102, 103, 104, 105,
        111, 112, 113,
        200, 202, 203, 204, 205, 206, 208, 209,
        214, 215, 216,
        223 ->
            CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE

        106, 109, 114, 116, 118, 119,
        315, 316,
        30002, 30003 ->
            CloudXErrorCode.ADAPTER_INTERNAL_ERROR

        // Code 210 is the only one whose result depends on the caller. With isAdPresentError =
        // true it gives ADAPTER_AD_NOT_READY; with the default false it gives
        // ADAPTER_INVALID_LOAD_STATE.
        210 -> {
            if (isAdPresentError) CloudXErrorCode.ADAPTER_AD_NOT_READY
            else CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE
        }

        212, 10001, 10002 ->
            CloudXErrorCode.ADAPTER_NO_FILL

        220, 221, 20001 ->
            CloudXErrorCode.ADAPTER_SERVER_ERROR

        304, 307 ->
            CloudXErrorCode.ADAPTER_AD_EXPIRED

        115, 302, 305, 317, 318, 400 ->
            CloudXErrorCode.ADAPTER_DISPLAY_FAILED

        320, 2000, 2001 ->
            CloudXErrorCode.ADAPTER_WEBVIEW_ERROR

        217 ->
            CloudXErrorCode.ADAPTER_TIMEOUT

        600 ->
            CloudXErrorCode.ADAPTER_MISSING_NATIVE_AD_ASSETS

        2009 ->
            CloudXErrorCode.ADAPTER_MISSING_ACTIVITY

        else ->
            CloudXErrorCode.ADAPTER_INTERNAL_ERROR
    }

    // For example, code 212 with errorMessage "x" gives ADAPTER_NO_FILL with the text "[Vungle]
    // code=212, message=x".
    return adapterError.toCloudXError("[Vungle] code=${code}, message=${errorMessage}")
}
