package io.cloudx.sdk.adapter

/**
 * The resolved consent and do-not-sell choices (from the IAB strings, else the app's), and the
 * app's own as it set them; null where nothing says.
 */
interface CloudXAdapterPrivacySettings {
    val hasUserConsent: Boolean?
    val isDoNotSell: Boolean?
    val manualHasUserConsent: Boolean?
    val manualIsDoNotSell: Boolean?
}
