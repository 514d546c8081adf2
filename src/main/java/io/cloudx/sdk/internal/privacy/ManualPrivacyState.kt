package io.cloudx.sdk.internal.privacy

/**
 * Holds manually set privacy flags:
 * - [hasUserConsent]: user consent
 * - [isDoNotSell]: CCPA "Do Not Sell My Info"
 *
 * Setting either flag invokes [onChanged].
 *
 * Manual overrides are last-writer-wins. null means unknown.
 */
object ManualPrivacyState {

    @Volatile
    var onChanged: (() -> Unit)? = null

    @Volatile
    var hasUserConsent: Boolean? = null
        set(value) {
            field = value
            // Fires on every assignment, even the same value or null, and runs on the thread that
            // calls the setter.
            onChanged?.invoke()
        }

    @Volatile
    var isDoNotSell: Boolean? = null
        set(value) {
            field = value
            onChanged?.invoke()
        }

    /** Resets the listener and all flags. */
    fun clear() {
        // The listener is dropped first, so resetting the two flags below notifies no one.
        onChanged = null
        hasUserConsent = null
        isDoNotSell = null
    }
}
