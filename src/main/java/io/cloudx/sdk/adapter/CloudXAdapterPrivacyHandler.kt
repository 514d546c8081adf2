package io.cloudx.sdk.adapter

/**
 * Hands the user's privacy choices on to the network's SDK, each time they change.
 */
abstract class CloudXAdapterPrivacyHandler {
    abstract fun updatePrivacySettings(params: CloudXAdapterPrivacyParams)
}
