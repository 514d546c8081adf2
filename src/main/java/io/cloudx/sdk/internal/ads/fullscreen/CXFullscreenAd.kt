/*
 * Wraps a fullscreen ad unit so that calls made before the SDK is ready are still handled. A
 * coroutine on the main scope waits for the Initialized state, then stores either a manager or a
 * validation error. load, show and the listener setters check the error first, then the manager,
 * and delegate once the manager exists. A load made while the SDK is still initializing waits on
 * initJob and then tries again with whatever it left. destroy cancels that wait and the scope,
 * clears the listeners and destroys the manager; guardDestroyed turns later calls away.
 */
package io.cloudx.sdk.internal.ads.fullscreen

import android.app.Activity
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXFullscreenAd
import io.cloudx.sdk.CloudXFullscreenAdListener
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXSdk
import io.cloudx.sdk.internal.CXSdkContext
import io.cloudx.sdk.internal.UnloadedErrorCloudXAd
import io.cloudx.sdk.internal.ads.PubBidRequestExtras
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.initialization.InitializationState
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.guardDestroyed
import io.cloudx.sdk.toCloudXError
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Internal implementation of the public fullscreen ads (the interstitial and the rewarded one).
 * Orchestrates ad loading and showing through the ad unit's manager.
 *
 * The manager is created asynchronously: once the SDK is initialized, the ad unit is
 * validated against the SDK config ([validate]) before the manager is wired up ([createManager]).
 * If the SDK is still initializing, loading is deferred until the manager has been created.
 *
 * [listener] and [revenueListener] are forwarded to the manager.
 */
internal abstract class CXFullscreenAd<L : CloudXFullscreenAdListener, U : Config.AdUnit>(
    private val adUnitId: String,
    private val format: CloudXAdFormat,
    name: String,
    private val validate: Config.(String) -> CXResult<U>,
    private val createManager: CXSdkContext.(U, () -> Map<String, Any>) -> CloudXFullscreenAd<L>,
) : CloudXFullscreenAd<L> {

    private val logger: CloudXLogger = CXLogger.forAdUnit(name, adUnitId)
    private val scope = ThreadUtils.createMainScope(name)
    /**
     * At most one of manager and adUnitError is ever set, and only by initJob; both null means
     * validation has not finished.
     */
    private var manager: CloudXFullscreenAd<L>? = null
    private var adUnitError: CloudXError? = null
    /**
     * Passed to the manager as a function reference rather than a copy, so the manager can read
     * values set after it was created.
     */
    private val pubBidRequestExtras = PubBidRequestExtras()

    /** Waits for SDK initialization, then validates the ad unit and creates the manager. */
    private val initJob: Job = scope.launch {
        // first suspends until the state flow reaches Initialized; the cast cannot fail because
        // the predicate has already checked the type.
        val initState = CXSdk.getInstance().initState
            .first { it is InitializationState.Initialized } as InitializationState.Initialized
        val sdkContext = initState.sdkContext
        when (val result = sdkContext.config.validate(adUnitId)) {
            is CXResult.Success -> {
                val created = sdkContext.createManager(
                    result.value,
                    pubBidRequestExtras::snapshot,
                )
                // Listeners set before the manager existed are copied over here; the setters
                // forward later changes once manager is assigned.
                created.listener = listener
                created.revenueListener = revenueListener
                manager = created
            }

            is CXResult.Failure -> {
                val error = result.error
                adUnitError = error
                logger.e(error.formattedMessage)
            }
        }
    }

    /**
     * Read inside the queued load after initJob.join(), so a load waiting when destroy runs stops
     * instead of going on.
     */
    @Volatile
    private var isDestroyed = false

    override var listener: L? = null
        set(value) {
            field = value
            manager?.listener = value
        }

    override var revenueListener: CloudXAdRevenueListener? = null
        set(value) {
            field = value
            manager?.revenueListener = value
        }

    /**
     * Stays false until initJob has created the manager, including when validation failed.
     */
    override val isAdReady: Boolean
        get() = manager?.isAdReady ?: false

    override fun setExtraParameter(key: String, value: Any?) = pubBidRequestExtras.set(key, value)

    override fun load() {
        logger.i("load()")
        if (isDestroyed.guardDestroyed(logger, "load")) return

        // A validation error wins over everything else; the callback is posted through the scope,
        // so the listener is never called from inside load.
        adUnitError?.let { error ->
            scope.launch { listener?.onAdLoadFailed(adUnitId, error) }
            return
        }

        manager?.let {
            it.load()
            return
        }

        // Uninitialized means initialization was never started, so waiting on initJob could never
        // end. Any other state, including Initialized while initJob has not yet run, falls through
        // to the queued wait below.
        if (CXSdk.getInstance().initState.value is InitializationState.Uninitialized) {
            val error = CloudXErrorCode.NOT_INITIALIZED.toCloudXError()
            logger.e(error.formattedMessage)
            scope.launch { listener?.onAdLoadFailed(adUnitId, error) }
            return
        }

        scope.launch {
            initJob.join()
            if (isDestroyed) return@launch
            adUnitError?.let { error ->
                listener?.onAdLoadFailed(adUnitId, error)
                return@launch
            }
            // If the join returns with neither field set, the load ends in an internal error
            // rather than being dropped silently.
            manager?.load() ?: run {
                val error = CloudXErrorCode.INTERNAL_ERROR
                    .toCloudXError("Manager unavailable after initialization")
                logger.e(error.formattedMessage)
                listener?.onAdLoadFailed(adUnitId, error)
            }
        }
    }

    override fun show(activity: Activity, placement: String?, customData: String?) {
        logger.i("show(activity)")
        if (isDestroyed.guardDestroyed(logger, "show")) return

        adUnitError?.let { error ->
            scope.launch {
                listener?.onAdDisplayFailed(
                    UnloadedErrorCloudXAd(format, adUnitId, placement),
                    error,
                )
            }
            return
        }

        manager?.let {
            it.show(activity, placement, customData)
            return
        }

        // Reached only with no manager and no error. Unlike load, show never waits: if the SDK is
        // already Initialized but initJob is still pending, nothing is reported at all.
        if (CXSdk.getInstance().initState.value !is InitializationState.Initialized) {
            val error = CloudXErrorCode.NOT_INITIALIZED.toCloudXError()
            logger.e(error.formattedMessage)
            scope.launch {
                listener?.onAdDisplayFailed(
                    UnloadedErrorCloudXAd(format, adUnitId, placement),
                    error,
                )
            }
        }
    }

    override fun destroy() {
        logger.i("destroy()")
        if (isDestroyed.guardDestroyed(logger, "destroy")) return

        // Set before cancelling, so a load coroutine that has already passed its join sees the
        // flag and stops.
        isDestroyed = true
        initJob.cancel()
        scope.cancel()
        // These go through the property setters, so the manager's listeners are cleared too before
        // it is destroyed.
        listener = null
        revenueListener = null
        manager?.destroy()
        manager = null
    }
}
