package io.cloudx.sdk.internal.ilrd.model

import io.cloudx.sdk.internal.AdType

/**
 * Represents an ILRD (Impression Level Revenue Data) event from a mediation provider.
 *
 * This model standardizes ILRD data across different mediation platforms, providing
 * a consistent interface for impression-level revenue information.
 *
 * @property timestamp The time in milliseconds when this event was captured.
 * @property platform The name of the mediation platform that generated this event.
 * @property revenue The monetary revenue generated from this impression, or null if not available.
 * @property precision The precision level of the revenue data as reported by the provider, or null if not specified.
 * @property countryCode The country code where the ad impression was served, or null if not available.
 * @property networkName The name of the ad network that served the ad, or null if not available.
 * @property adUnitId The identifier of the ad unit that generated this revenue event, or null if not available.
 * @property thirdPartyAdPlacementId The third-party ad placement ID from the mediation provider, or null if not available.
 * @property rawAdFormat The raw ad format string from the mediation provider, or null if not available.
 * @property adFormat The parsed ad format as an [AdType] value, or null if parsing failed or format is unknown.
 * @property creativeId The creative identifier associated with the ad, or null if not available.
 * @property networkPlacement The network-specific placement identifier, or null if not available.
 * @property userSegment The user segment classification at the time of impression, or null if not available.
 * @property id A unique identifier for this revenue event, or null if not available.
 *
 * @see IlrdProvider
 * @see AdType
 */
internal data class IlrdProviderEvent(
    val timestamp: Long,
    val platform: String,
    val revenue: Double?,
    val precision: String?,
    val countryCode: String?,
    val networkName: String?,
    val adUnitId: String?,
    val thirdPartyAdPlacementId: String?,
    val rawAdFormat: String?,
    val adFormat: AdType?,
    val creativeId: String?,
    val networkPlacement: String?,
    val userSegment: String?,
    val id: String?
)
