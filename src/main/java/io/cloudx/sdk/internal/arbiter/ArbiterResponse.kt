/*
 * Holds the arbiter's chosen platform, winning bid id and string extras.
 */
package io.cloudx.sdk.internal.arbiter

import io.cloudx.sdk.CloudXArbiterPlatform

internal data class ArbiterResponse(
    val platform: CloudXArbiterPlatform,
    val bidId: String?,
    val extras: Map<String, String>,
)
