package io.cloudx.sdk.internal.ilrd.provider

import android.content.Context
import android.os.Bundle

import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.applovin.sdk.AppLovinSdk

import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.ilrd.model.IlrdProviderEvent
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.toCloudXError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * AppLovin MAX mediation provider for ILRD revenue tracking.
 *
 * Listens to AppLovin MAX impression callbacks via [AppLovinCommunicator] and converts
 * AppLovin-specific revenue data into [IlrdProviderEvent]s.
 *
 * @param context Application context used for AppLovin communicator
 * @param accountName Account name used to generate the communicator ID
 * @param scope Coroutine scope for processing callbacks
 */
internal class ApplovinIlrd(
    private val context: Context,
    accountName: String,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("ApplovinIlrd")
) : IlrdProvider {

    companion object {
        private val logger = CXLogger.forComponent("ApplovinIlrd")

        /**
         * This is the communicator topic that subscribe and unsubscribe share. Both calls must use
         * the same name.
         */
        private const val MAX_REVENUE_EVENTS = "max_revenue_events"

        // AppLovinSdk.VERSION_CODE of SDK 13.2.0
        private const val SDK_VERSION_13_2 = 13020000

        /**
         * Converts an AppLovin ad format string to the corresponding [AdType].
         *
         * Uses prefix matching (case-insensitive) to handle variations in format names:
         * - formats starting with "inter" map to Interstitial
         * - formats starting with "reward" map to Rewarded
         * - formats starting with "banner" map to Banner
         * - formats starting with "mrec" map to MREC
         * - formats starting with "native" map to Native
         */
        internal fun String.toAdType(): AdType? {
            return when {
                // Checks run top to bottom and the first matching prefix wins.
                startsWithIgnoreCase("inter") -> AdType.Interstitial
                startsWithIgnoreCase("reward") -> AdType.Rewarded
                startsWithIgnoreCase("banner") -> AdType.Banner.Standard
                startsWithIgnoreCase("mrec") -> AdType.Banner.MREC
                startsWithIgnoreCase("native") -> AdType.Native
                else -> {
                    logger.w("Unknown AppLovin ad format: $this")
                    null
                }
            }
        }

        private fun String.startsWithIgnoreCase(prefix: String) =
            this.startsWith(prefix, ignoreCase = true)
    }

    override val platform: IlrdProvider.Platform = IlrdProvider.Platform.AppLovin

    /**
     * With no replay, events emitted before anyone collects are lost.
     */
    private val _events = MutableSharedFlow<IlrdProviderEvent>()

    /**
     * A [SharedFlow] that emits ILRD events as they are received from AppLovin.
     */
    override val events: SharedFlow<IlrdProviderEvent> by lazy { _events.asSharedFlow() }

    /**
     * This is used as the communicator ID. For example, "My CoolApp" becomes "my_cool_app": the
     * underscore goes in at the lower-to-upper boundary, whitespace runs collapse to one
     * underscore, then everything is lowercased.
     */
    val accountNameAsSnakeCase: String by lazy {
        accountName
            .replace(Regex("([a-z])([A-Z])"), "$1_$2") // Insert underscore between camelCase characters
            .replace(Regex("\\s+"), "_") // Replace spaces with underscores
            .lowercase() // Convert to lowercase
    }

    /**
     * Lazily initialized [AppLovinCommunicator] instance.
     *
     * Uses different initialization methods based on AppLovin Android SDK version:
     * - SDK 13.2.0+: Uses `AppLovinCommunicator.getInstance()` (no context needed)
     * - SDK < 13.2.0: Uses `AppLovinCommunicator.getInstance(context)`
     */
    private val communicator: AppLovinCommunicator by lazy {
        // The SDK version is read once, on first access. The version code compares as an integer,
        // and values at or above 13020000 use the context-free getInstance().
        if (AppLovinSdk.VERSION_CODE >= SDK_VERSION_13_2) AppLovinCommunicator.getInstance()
        else AppLovinCommunicator.getInstance(context)
    }

    private var _callback: AppLovinCommunicatorSubscriber? = null

    /**
     * Subscribes to AppLovin MAX impression callbacks.
     *
     * @return [CXResult.Success] if subscription was successful, [CXResult.Failure] if the
     * AppLovin classes or communicator are not available.
     */
    override fun subscribe(): CXResult<Unit> {
        // Class checks and the lazy communicator lookup run first. A missing AppLovin dependency
        // then comes back as a Failure result instead of throwing to the caller.
        val communicator = try {
            verifyClassesAvailable()

            this.communicator
        } catch (t: Throwable) {
            return CXResult.Failure(t.toCloudXError())
        }
        // The guard makes repeated subscribe() calls idempotent, so the same subscriber is never
        // registered twice for the topic.
        if (_callback == null) {
            val callback = createCallback()
            _callback = callback
            communicator.subscribe(callback, MAX_REVENUE_EVENTS)
        }
        return Unit.toSuccess()
    }

    /**
     * Unsubscribes from AppLovin MAX impression callbacks.
     *
     * @return [CXResult.Success] if unsubscription was successful, [CXResult.Failure] otherwise.
     */
    override fun unsubscribe(): CXResult<Unit> {
        return try {
            verifyClassesAvailable()

            _callback?.let {
                communicator.unsubscribe(it, MAX_REVENUE_EVENTS)
            }
            // This is cleared even when there was nothing to unsubscribe, so a later subscribe()
            // always registers a fresh callback.
            _callback = null
            Unit.toSuccess()
        } catch (t: Throwable) {
            CXResult.Failure(t.toCloudXError())
        }
    }

    /**
     * Verifies that required AppLovin classes are available at runtime.
     *
     * @throws ClassNotFoundException if any required AppLovin class is not found.
     */
    private fun verifyClassesAvailable() {
        Class.forName("com.applovin.sdk.AppLovinSdk")
        Class.forName("com.applovin.communicator.AppLovinCommunicator")
        Class.forName("com.applovin.communicator.AppLovinCommunicatorMessage")
        Class.forName("com.applovin.communicator.AppLovinCommunicatorSubscriber")
    }

    /**
     * Each call builds a new subscriber, so subscribe() keeps the one it creates in _callback;
     * unsubscribe() has to pass that same instance back to the communicator.
     */
    private fun createCallback() = object : AppLovinCommunicatorSubscriber {

        override fun getCommunicatorId(): String = accountNameAsSnakeCase

        override fun onMessageReceived(message: AppLovinCommunicatorMessage) {
            // Messages that arrive after the scope is cancelled are dropped here instead of
            // launching into a dead scope.
            if (!scope.isActive) return

            // emit() suspends while a collector is slow, because the flow has no replay or buffer.
            // Launching keeps the communicator's callback thread from blocking, but events may
            // then be emitted out of arrival order.
            scope.launch {
                // From SDK 13.2 on, messageData is nullable and a null payload skips the event.
                // Older SDKs only offer the deprecated data accessor.
                if (AppLovinSdk.VERSION_CODE >= SDK_VERSION_13_2) {
                    val event = createModel(message.messageData ?: return@launch)
                    if (logger.isLoggingEnabled()) logger.d("Received event: $event")
                    _events.emit(event)
                } else {
                    @Suppress("DEPRECATION")
                    val event = createModel(message.data)
                    if (logger.isLoggingEnabled()) logger.d("Received event: $event")
                    _events.emit(event)
                }
            }
        }
    }

    /**
     * Converts a [Bundle] containing AppLovin impression data into an [IlrdProviderEvent].
     *
     * Extracts standard ILRD fields from the AppLovin message bundle including
     * revenue, ad format, country code, network information, and placement details.
     *
     * @param data The Bundle containing impression data from AppLovin.
     * @return A standardized [IlrdProviderEvent] representing the impression.
     */
    private fun createModel(data: Bundle): IlrdProviderEvent {
        val adFormatRaw = data.getString("ad_format")
        return IlrdProviderEvent(
            timestamp = System.currentTimeMillis(),
            platform = platform.name,
            revenue = if (data.containsKey("revenue")) data.getDouble("revenue") else null,
            precision = data.getString("precision"),
            countryCode = data.getString("country_code"),
            networkName = data.getString("network_name"),
            adUnitId = data.getString("max_ad_unit_id"),
            thirdPartyAdPlacementId = data.getString("third_party_ad_placement_id"),
            rawAdFormat = adFormatRaw,
            adFormat = adFormatRaw?.toAdType(),
            creativeId = data.getString("creative_id"),
            networkPlacement = data.getString("network_placement"),
            userSegment = data.getString("user_segment"),
            id = data.getString("id")
        )
    }
}
