package io.cloudx.adapter.moloco

import android.os.Bundle
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.MolocoAdError
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

/**
 * Fetches 'app_key'
 */
internal fun getMolocoAppKey(serverExtras: Bundle): String? = serverExtras.getString("app_key")

/**
 * Fetches 'placement_id'
 */
internal fun getMolocoPlacementId(serverExtras: Bundle): String? = serverExtras.getString("placement_id")

/**
 * The mediation that Moloco is told it runs under.
 */
internal fun getMolocoMediationInfo(): MediationInfo = MediationInfo("CloudX")

internal fun MolocoAdError.AdCreateError.toCloudXError(): CloudXError = when (this) {
    MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED -> CloudXErrorCode.ADAPTER_NOT_INITIALIZED
}.toCloudXError("[Moloco] $description")

/**
 * A failure while the ad shows is a display failure; a failed load means Moloco had no ad.
 */
internal fun MolocoAdError.toCloudXError(isAdPresentError: Boolean = false): CloudXError =
    (if (isAdPresentError) CloudXErrorCode.ADAPTER_DISPLAY_FAILED else CloudXErrorCode.ADAPTER_NO_FILL)
        .toCloudXError("[Moloco] $description")
