@file:JvmName("ConfigKt")

package io.cloudx.sdk.internal.config

/**
 * @return Whether the arbiter should be used for the provided [adUnit].
 */
internal fun Config.isArbiterEnabledFor(adUnit: Config.AdUnit): Boolean {
    // Both the ad unit flag and a non-blank endpoint are required; a flag alone is not enough.
    return adUnit.arbiterEnabled
            && !arbiterEndpointUrl.isNullOrBlank()
}
