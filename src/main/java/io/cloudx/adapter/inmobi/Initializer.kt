/*
 * Runs InMobi SDK start-up once per process and passes the outcome to every listener that asked
 * for it. The first caller past the checks in initialize becomes the leader. The leader validates
 * the account ID, calls InMobiSdk.init, and then, through resolve, stores the outcome and notifies
 * everyone queued. Callers that arrive while init is in flight join the pending list, and later
 * callers get the stored result replayed. Shared state is read and changed inside
 * synchronized(pending).
 */
package io.cloudx.adapter.inmobi

import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterInitListener
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.toCloudXError

import java.util.concurrent.atomic.AtomicBoolean

object Initializer : CloudXAdapterInitializer() {

    /**
     * This is read from server extras on every initialize call, including calls that return early.
     */
    @Volatile
    var partnerName: String? = null
        private set

    @Volatile
    private var completedSuccess = false

    @Volatile
    private var completedError: CloudXError? = null

    /**
     * started marks that a leader has begun init, and completed marks that resolve has stored a
     * result. Neither is cleared here, so after a failure later calls replay that failure instead
     * of retrying, unless the SDK itself reports being initialized.
     */
    private val started = AtomicBoolean(false)
    private val completed = AtomicBoolean(false)

    /**
     * Holds the listeners waiting for the in-flight init. It is guarded by its own monitor and
     * emptied by resolve.
     */
    private val pending = mutableListOf<CloudXAdapterInitListener>()

    override fun initialize(params: CloudXAdapterInitParams) {
        val initListener = params.listener
        val logger = params.logger
        val context = params.context
        val serverExtras = params.serverExtras
        val testMode = params.testMode

        partnerName = serverExtras.getInMobiPartnerName()

        synchronized(pending) {
            // This is checked first, so an SDK that reports itself initialized wins over any
            // stored failure.
            if (InMobiSdk.isSDKInitialized()) {
                logger.d("InMobi SDK already initialized")
                initListener.onInitialized()
                return
            }
            if (completed.get()) {
                logger.d("InMobi SDK init already resolved; replaying cached result")
                if (completedSuccess) {
                    initListener.onInitialized()
                } else {
                    initListener.onInitializationFailed(
                        completedError
                            ?: CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError("InMobi init failed (no detail)")
                    )
                }
                return
            }
            if (!started.compareAndSet(false, true)) {
                logger.d("InMobi SDK init in flight; queueing listener")
                pending.add(initListener)
                return
            }
            // The leader queues its own listener too, so resolve notifies it along with the
            // others.
            pending.add(initListener)
        }

        // We are the leader. Validate inputs and kick off init considering all called listeners (pending list).

        val accountId = serverExtras.getInMobiAccountId()
        if (accountId.isNullOrEmpty()) {
            logger.e("InMobi account ID is null or empty")
            val error = CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                "InMobi account ID is null or empty"
            )
            // Failing through resolve means listeners that queued during this window also get the
            // error.
            resolve(false, error)
            return
        }

        val placementIdsString = serverExtras.getInMobiPlacementIds()

        logger.d("Initializing InMobi SDK with account id: $accountId")
        logger.d("Partner name (tp): ${partnerName ?: "nil"}")
        logger.d("Placement IDs: ${placementIdsString ?: "nil"}")

        val logLevel = if (testMode) {
            InMobiSdk.LogLevel.DEBUG
        } else {
            InMobiSdk.LogLevel.ERROR
        }

        // A synchronous throw from setLogLevel or init still resolves, so queued listeners are not
        // left waiting.
        try {
            InMobiSdk.setLogLevel(logLevel)

            InMobiSdk.init(context.applicationContext, accountId, null, object : SdkInitializationListener {
                override fun onInitializationComplete(error: Error?) {
                    // A null error from the SDK means success.
                    if (error != null) {
                        logger.e("InMobi SDK failed to initialize: ${error.message}")
                        resolve(false, CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(error.message))
                    } else {
                        logger.d("InMobi SDK v${InMobiSdk.getVersion()} initialized successfully")
                        resolve(true, null)
                    }
                }
            })
        } catch (e: Throwable) {
            logger.e("InMobi SDK init threw: ${e.message}")
            resolve(false, CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(e.message))
        }
    }

    internal fun resolve(success: Boolean, error: CloudXError?) {
        // The state is stored and the list drained under one lock. A caller arriving just after
        // then sees completed and replays the result, instead of queuing into a list nobody will
        // drain.
        val snapshot = synchronized(pending) {
            completedSuccess = success
            completedError = error
            completed.set(true)
            pending.toList().also { pending.clear() }
        }
        // Listeners are called outside the lock on the snapshot. A missing error is replaced with
        // a generic initialization error.
        snapshot.forEach { listener ->
            if (success) listener.onInitialized()
            else listener.onInitializationFailed(
                error
                    ?: CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError("InMobi init failed (no detail)")
            )
        }
    }
}
