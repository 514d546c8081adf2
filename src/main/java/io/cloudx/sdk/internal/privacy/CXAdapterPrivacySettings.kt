package io.cloudx.sdk.internal.privacy

import io.cloudx.sdk.adapter.CloudXAdapterPrivacySettings

/**
 * SDK-internal implementation of [CloudXAdapterPrivacySettings].
 * Constructed by [AdapterPrivacyForwarder] after running adapter-aware privacy
 * resolution ([resolveIabGdprConsent] / [resolveIabUsPrivacyDoNotSell]).
 *
 */
internal data class CXAdapterPrivacySettings(
    override val hasUserConsent: Boolean?,
    override val isDoNotSell: Boolean?,
    override val manualHasUserConsent: Boolean?,
    override val manualIsDoNotSell: Boolean?,
) : CloudXAdapterPrivacySettings
