package io.cloudx.sdk.internal.renderer

/**
 * Available modes for navigating to an external link.
 */
internal enum class ExternalLaunchMode {
    /**
     * Evaluates, parses, and forwards-on an `intent:`-scheme URI.
     *
     * This is only used for `intent:`-scheme URLs. If an
     * `intent:`-scheme URL fails to find a handler and has a fallback URL
     * (`browser_fallback_url` in the [Intent][android.content.Intent]'s extras), the
     * fallback URL will be launched in a CustomTab.
     */
    IntentScheme,

    /**
     * Launches an ACTION_VIEW [Intent][android.content.Intent] using
     * [Context.startActivity][android.content.Context.startActivity].
     *
     * This is currently only used for market: scheme links.
     */
    Activity,

    /** Launches within a CustomTab. */
    CustomTabs
}
