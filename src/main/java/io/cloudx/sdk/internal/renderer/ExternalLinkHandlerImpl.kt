/*
 * Opens a URI from an ad outside the app, choosing the launch path from its scheme. intent: URIs
 * are parsed into an Intent limited to browsable activities, with an optional browser_fallback_url
 * opened in a Custom Tab. market: URIs get a plain ACTION_VIEW intent, and every other scheme
 * opens in a Custom Tab. Each path returns a Result, so launch errors come back as failures.
 */
package io.cloudx.sdk.internal.renderer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import java.net.URISyntaxException

internal class ExternalLinkHandlerImpl(
    private val context: Context
) : ExternalLinkHandler {

    private companion object {
        /** The `intent:` scheme identifier. */
        private const val INTENT_SCHEME = "intent"
        /**
         * Schemes are compared after lowercasing, so Market: and MARKET: also match.
         */
        private const val MARKET_SCHEME = "market"
    }

    /**
     * If no app handles the URI, for example no store app for market:, runCatching turns the error
     * into a failure; there is no fallback on this path.
     */
    private fun tryStartActivity(uri: Uri) = runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun tryStartCustomTabs(uri: Uri) = runCatching {
        CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
            .apply {
                // Inside apply, intent is the Custom Tabs intent; NEW_TASK is required when the
                // context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.launchUrl(context, uri)
    }

    private fun tryStartIntentUri(url: String): Result<Unit> {
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                .apply {
                    // Clear any explicit target and flags carried by the URI, and let only
                    // browsable activities take it, as a browser does.
                    component = null
                    selector = null
                    // Assigning flags replaces every flag the URI carried instead of adding to
                    // them.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
        } catch (e: URISyntaxException) {
            return Result.failure(e)
        }
        // Only ActivityNotFoundException tries the fallback; other errors, or a missing fallback
        // URL, rethrow and become a failure holding the original error.
        return runCatching { context.startActivity(intent) }.recoverCatching { throwable ->
            when (throwable) {
                is ActivityNotFoundException -> {
                    // No activity handles the `intent`-scheme URL.
                    // Try a fallback URL, if specified.
                    intent.getStringExtra("browser_fallback_url")?.let { fallbackUrl ->
                        CustomTabsIntent.Builder()
                            .setShowTitle(true)
                            .build()
                            .apply {
                                // The explicit this selects the Custom Tabs intent, because the
                                // local parsed intent would otherwise shadow it.
                                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.launchUrl(context, Uri.parse(fallbackUrl))
                    } ?: throw throwable
                }

                else -> throw throwable
            }
        }
    }

    override fun invoke(uri: String) = run {
        val parsedUri = Uri.parse(uri)
        when (launchModeForScheme(parsedUri.scheme)) {
            ExternalLaunchMode.IntentScheme -> tryStartIntentUri(uri)

            ExternalLaunchMode.Activity -> tryStartActivity(parsedUri)

            ExternalLaunchMode.CustomTabs -> tryStartCustomTabs(parsedUri)
        }
    }

    /**
     * Select the optimal [ExternalLaunchMode] for the given [scheme]
     */
    internal fun launchModeForScheme(scheme: String?): ExternalLaunchMode {
        // A URI with no scheme, such as a relative path, gives a null scheme and is opened in a
        // Custom Tab.
        return when (scheme?.lowercase()) {
            INTENT_SCHEME -> ExternalLaunchMode.IntentScheme

            MARKET_SCHEME -> ExternalLaunchMode.Activity

            else -> ExternalLaunchMode.CustomTabs
        }
    }
}
