package io.cloudx.sdk

/**
 * Sealed, so implementations are confined to this module and package, and a when over it can be
 * exhaustive.
 */
sealed interface CloudXArbiterResult {
    val id: String
    val bidId: String
    val platform: CloudXArbiterPlatform
    val extras: Map<String, String>
}
