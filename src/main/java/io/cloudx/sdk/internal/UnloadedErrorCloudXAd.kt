/*
 * Describes an ad that failed to load, needing only its format, unit id and placement; network
 * fields, revenue of 0.0 and ad values default to empty.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXAdFormat

internal data class UnloadedErrorCloudXAd(
    override val adFormat: CloudXAdFormat,
    override val adUnitId: String,
    override val placement: String?,
    override val networkName: String = "",
    override val networkPlacement: String? = null,
    override val revenue: Double = 0.0,
    override val adValues: Map<String, String> = emptyMap(),
) : CloudXAd
