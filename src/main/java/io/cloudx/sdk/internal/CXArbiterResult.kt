/*
 * Implements CloudXArbiterResult by holding the id, platform, optional bid id and extras it is
 * given.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXArbiterPlatform
import io.cloudx.sdk.CloudXArbiterResult

internal class CXArbiterResult(
    override val id: String,
    override val platform: CloudXArbiterPlatform,
    override val bidId: String?,
    override val extras: Map<String, String>,
) : CloudXArbiterResult
