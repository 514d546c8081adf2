package io.cloudx.sdk.internal.privacy

import android.content.Context
import android.content.SharedPreferences
import io.cloudx.sdk.adapter.CloudXAdapterPrivacyHandler
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.initialization.AdapterObjectLoader
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.toAdapterPackagePrefix
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.createIabSharedPreferences
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Forwards resolved privacy state to adapters that consume it.
 *
 * Accepts an optional [overrideHandlers] map. When absent,
 * adapters are discovered lazily via [AdapterObjectLoader].
 */
internal class AdapterPrivacyForwarder(
    internal val context: Context,
    /** SharedPreferences store. Defaults to the IAB SharedPreferences. */
    private val iabSharedPrefs: SharedPreferences = context.createIabSharedPreferences(),
    private val tcfProvider: TCFProvider = TCFProvider.instance(context),
    private val usPrivacyProvider: USPrivacyProvider = USPrivacyProvider.instance(context),
    private val gppProvider: GPPProvider = GPPProvider.instance(context),
    private val tracker: MetricsTelemetryTracker,
    overrideHandlers: Map<AdNetwork, CloudXAdapterPrivacyHandler>? = null,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val listenerScope: CoroutineScope = ThreadUtils.createIOScope("AdapterPrivacyForwarder"),
) {

    /**
     * Built on first use, so adapter classes are only looked up when a push happens. When
     * overrideHandlers is given, discovery never runs.
     */
    private val handlers: Map<AdNetwork, CloudXAdapterPrivacyHandler> by lazy {
        overrideHandlers ?: discoverHandlers()
    }

    private fun discoverHandlers(): Map<AdNetwork, CloudXAdapterPrivacyHandler> {
        // A network is left out when it has no adapter package prefix, or when its PrivacyHandler
        // class does not load as a CloudXAdapterPrivacyHandler.
        return AdNetwork.entries.mapNotNull { network ->
            val prefix = network.toAdapterPackagePrefix() ?: return@mapNotNull null
            val handler = AdapterObjectLoader.load(
                "${prefix}PrivacyHandler", logger, tracker
            ) as? CloudXAdapterPrivacyHandler ?: return@mapNotNull null
            logger.d("Discovered privacy handler for ${network.networkName}")
            network to handler
        }.toMap()
    }

    // ── SharedPreferences change detection ──────────────────────────────────────

    private val spListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key in IAB_PRIVACY_KEYS) {
            logger.d("IAB privacy key changed: $key \u2014 pushing to adapters")
            // The push is launched rather than run here, so the preference callback returns
            // without waiting for any adapter.
            pushToAdaptersAsync()
        }
    }

    /** Launches a [pushToAllHandlers] in [listenerScope]. */
    private fun pushToAdaptersAsync() {
        listenerScope.launch { pushToAllHandlers() }
    }

    /** Register listeners on the IAB SharedPreferences and [ManualPrivacyState]. */
    fun startListening() {
        iabSharedPrefs.registerOnSharedPreferenceChangeListener(spListener)
        // Replaces any earlier ManualPrivacyState callback, so only the latest forwarder is
        // notified.
        ManualPrivacyState.onChanged = { pushToAdaptersAsync() }
        logger.d("Started listening for privacy changes")
    }

    /** Unregister IAB SharedPreferences listener and [ManualPrivacyState] callback, then cancel [listenerScope]'s context. */
    fun stopListening() {
        iabSharedPrefs.unregisterOnSharedPreferenceChangeListener(spListener)
        ManualPrivacyState.onChanged = null
        // Cancels in-flight async pushes. Later launches in this scope start already cancelled, so
        // another startListening call still registers listeners but its async pushes will not run.
        listenerScope.coroutineContext.cancel()
        logger.d("Stopped listening for privacy changes")
    }

    /**
     * Resolve current privacy state and push it to all discovered
     * [CloudXAdapterPrivacyHandler] instances, blocking until done.
     */
    fun pushToAdapters() {
        // Blocks the calling thread until every handler has returned or failed.
        runBlocking { pushToAllHandlers() }
    }

    /**
     * Resolve current privacy state from active CMP providers and push it to all
     * discovered [CloudXAdapterPrivacyHandler] instances.
     *
     * Each adapter is updated concurrently. Failures for one adapter do not
     * prevent updates to other adapters.
     */
    private suspend fun pushToAllHandlers() = coroutineScope {
        // Resolved once per push, so every adapter receives the same snapshot even if preferences
        // change mid-push.
        val settings = CXAdapterPrivacySettings(
            hasUserConsent = resolveHasUserConsent(),
            isDoNotSell = resolveIsDoNotSell(),
            manualHasUserConsent = ManualPrivacyState.hasUserConsent,
            manualIsDoNotSell = ManualPrivacyState.isDoNotSell,
        )
        logger.d("Pushing privacy to ${handlers.size} adapters: $settings")

        // Handler errors are caught inside each async block, so awaitAll only fails on
        // cancellation.
        handlers.map { (network, handler) ->
            async(dispatcher) {
                try {
                    val params = AdapterParamsFactory.createPrivacyParams(
                        context = context,
                        settings = settings,
                        component = "${network}PrivacyHandler",
                    )
                    handler.updatePrivacySettings(params)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.e("Failed to update privacy for $network", e)
                }
            }
        }.awaitAll()
    }

    /**
     * Resolve GDPR consent from the active CMP's IAB strings.
     * Falls back to the manual override when the consent is not signalled.
     */
    internal fun resolveHasUserConsent(): Boolean? =
        resolveIabGdprConsent(tcfProvider, gppProvider)
            ?: ManualPrivacyState.hasUserConsent

    /**
     * Decode CCPA opt-out from a GPP US-state section, then from the
     * US Privacy string, then from the manual override.
     */
    internal fun resolveIsDoNotSell(): Boolean? {
        // Prefer a GPP US-state signal
        gppProvider.decodeGpp(GppTarget.US_CA)
            ?.let { return it.requiresPiiRemoval() }
        // California is checked before national. The first section that decodes decides the
        // result, including false. The US Privacy string is read only when neither section
        // decodes.
        gppProvider.decodeGpp(GppTarget.US_NATIONAL)
            ?.let { return it.requiresPiiRemoval() }

        return resolveIabUsPrivacyDoNotSell(usPrivacyProvider)
            ?: ManualPrivacyState.isDoNotSell
    }

    companion object {
        /** SharedPreferences keys written by IAB-compliant CMPs. */
        private val IAB_PRIVACY_KEYS = setOf(
            "IABTCF_TCString",       // IAB TCF v2 consent string
            "IABTCF_gdprApplies",    // GDPR applicability flag
            "IABUSPrivacy_String",   // IAB US Privacy string (CCPA)
            "IABGPP_HDR_GppString",  // IAB GPP header (multi-jurisdiction)
            "IABGPP_GppSID",         // IAB GPP section IDs
        )
    }

    /**
     * Declared last, but it is only read from methods and callbacks, which run after construction
     * has finished.
     */
    private val logger = CXLogger.forComponent("AdapterPrivacyForwarder")
}
