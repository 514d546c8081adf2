package io.cloudx.adapter.meta

import com.facebook.ads.AdSettings

// These utilities provide testing and service identification capabilities

/**
 * Meta-specific initialization state tracking
 */
@JvmField
internal var isInitialized = false

/**
 * Get mediation service identifier for Meta Audience Network
 *
 * @return Service identifier string
 */
internal fun getMediationServiceIdentifier(): String {
    // Returns a fixed identifier string.
    return "CLOUDX_6.21.0.0:6.21.0"
}

/**
 * Enable test mode for Meta ads and debug builds
 * Meta Audience Network uses AdSettings for testing configuration
 *
 * @param enabled Whether to enable test/debug mode
 */
internal fun enableMetaAudienceNetworkTestMode(enabled: Boolean) {
    // One flag turns on both test mode and debug build, so they never differ.
    AdSettings.setTestMode(enabled)
    AdSettings.setDebugBuild(enabled)
}
