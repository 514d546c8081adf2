/*
 * Bridges LevelPlay impression-level revenue callbacks into a Kotlin flow of IlrdProvider events.
 * subscribe first confirms that the LevelPlay classes load, then registers a single listener. Each
 * impression callback launches a coroutine on the scope, which converts the LevelPlay data into an
 * event and emits it on events. unsubscribe removes that same listener and clears it, so a later
 * subscribe registers a fresh one. Both calls turn any thrown error, including a missing LevelPlay
 * library, into a CXResult failure.
 */
package io.cloudx.sdk.internal.ilrd.provider

import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.ilrd.model.IlrdProviderEvent
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.toCloudXError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * LevelPlay impression data listener (optional dependency).
 *
 * @param scope Coroutine scope for listener dispatches.
 */
internal class LevelPlayIlrd(
    private val scope: CoroutineScope = ThreadUtils.createIOScope("LevelPlayIlrd"),
) : IlrdProvider {

    companion object {
        private val logger = CXLogger.forComponent("LevelPlayIlrd")

        /**
         * Converts LevelPlay ad format string to AdType.
         * LevelPlay formats: inter, reward, banner, native, mrec
         */
        internal fun String.toAdType(): AdType? = when {
            startsWithIgnoreCase("inter") -> AdType.Interstitial
            startsWithIgnoreCase("reward") -> AdType.Rewarded
            startsWithIgnoreCase("banner") -> AdType.Banner.Standard
            startsWithIgnoreCase("mrec") -> AdType.Banner.MREC
            startsWithIgnoreCase("native") -> AdType.Native
            else -> {
                logger.w("Unknown LevelPlay ad format: $this")
                null
            }
        }

        private fun String.startsWithIgnoreCase(prefix: String): Boolean {
            return this.startsWith(prefix, ignoreCase = true)
        }

        /** Returns null if blank, otherwise returns this. */
        private fun String?.nullIfBlank(): String? = this?.ifBlank { null }
    }

    override val platform = IlrdProvider.Platform.LevelPlay

    /**
     * Holds the listener registered with LevelPlay. Non-null means subscribed, which stops a
     * repeat subscribe from adding a second listener, and the same instance is needed to remove
     * it.
     */
    private var _callback: LevelPlayImpressionDataListener? = null

    /**
     * Created with no replay or extra buffer, so emit waits for active collectors, and an
     * impression emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<IlrdProviderEvent>()
    override val events by lazy { _events.asSharedFlow() }

    override fun subscribe(): CXResult<Unit> {
        return try {
            verifyClassesAvailable()
            if (_callback == null) {
                _callback = createCallback().also {
                    LevelPlay.addImpressionDataListener(it)
                }
            }
            Unit.toSuccess()
        } catch (e: Throwable) {
            CXResult.Failure(e.toCloudXError())
        }
    }

    override fun unsubscribe(): CXResult<Unit> {
        return try {
            verifyClassesAvailable()
            // Unsubscribing when never subscribed does nothing, but it still succeeds as long as
            // the classes load.
            _callback?.let { LevelPlay.removeImpressionDataListener(it) }
            _callback = null
            Unit.toSuccess()
        } catch (e: Throwable) {
            CXResult.Failure(e.toCloudXError())
        }
    }

    /** Verifies LevelPlay classes are available via reflection. */
    private fun verifyClassesAvailable() {
        // Class.forName throws when LevelPlay is not on the classpath. The caller's catch turns
        // that into a failure before any LevelPlay API is touched.
        Class.forName("com.unity3d.mediation.LevelPlay")
        Class.forName("com.unity3d.mediation.impression.LevelPlayImpressionData")
        Class.forName("com.unity3d.mediation.impression.LevelPlayImpressionDataListener")
    }

    /** Creates the LevelPlay ImpressionDataListener. */
    private fun createCallback(): LevelPlayImpressionDataListener {
        return object : LevelPlayImpressionDataListener {
            override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
                // Impressions that arrive after the scope is cancelled are dropped here.
                if (!scope.isActive) return
                scope.launch {
                    // createModel runs inside the coroutine, so the event timestamp records when
                    // this coroutine runs, not when LevelPlay invoked the callback.
                    _events.emit(createModel(impressionData))
                }
            }
        }
    }

    private fun createModel(data: LevelPlayImpressionData): IlrdProviderEvent {
        // Blank strings become null throughout, so toAdType is only reached, and can only warn,
        // for a non-blank format.
        val format = data.adFormat.nullIfBlank()
        // Two fields fall back between LevelPlay sources. adUnitId uses the mediation ad unit id,
        // else its name. networkPlacement uses the instance name, else the placement. Each is null
        // only when both of its sources are blank or null.
        return IlrdProviderEvent(
            timestamp = System.currentTimeMillis(),
            platform = platform.name,
            revenue = data.revenue,
            precision = data.precision.nullIfBlank(),
            countryCode = data.country.nullIfBlank(),
            networkName = data.adNetwork.nullIfBlank(),
            adUnitId = data.mediationAdUnitId.nullIfBlank() ?: data.mediationAdUnitName.nullIfBlank(),
            thirdPartyAdPlacementId = data.instanceId.nullIfBlank(),
            rawAdFormat = format,
            adFormat = format?.toAdType(),
            creativeId = data.creativeId.nullIfBlank(),
            networkPlacement = data.instanceName.nullIfBlank() ?: data.placement.nullIfBlank(),
            userSegment = data.segmentName.nullIfBlank(),
            null,
        )
    }
}
