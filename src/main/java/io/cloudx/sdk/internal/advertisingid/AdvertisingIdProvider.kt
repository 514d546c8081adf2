/*
 * Supplies the device advertising ID and limit-ad-tracking flag, resolving each request from an
 * in-memory cache, then values persisted in DeviceIdStore, then a fetch from Google Play services'
 * AdvertisingIdClient. getAdvertisingId returns a persisted value at once and refreshes it in the
 * background through warmUp; with nothing persisted it waits on refreshAndJoin. refreshAndJoin
 * shares one in-flight Deferred under a lock, so concurrent callers join a single fetch. Each
 * fetch updates both the cache and the store.
 */
package io.cloudx.sdk.internal.advertisingid

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.state.DeviceIdStore
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.withIOContext

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class AdvertisingIdProvider(
    private val context: Context,
    private val store: DeviceIdStore = DeviceIdStore.instance(context),
    private val scope: CoroutineScope = ThreadUtils.createIOScope("AdvertisingIdProvider"),
) {
    companion object {
        private const val KEY_ADVERTISING_ID = "advertising_id"
        private const val KEY_LIMIT_AD_TRACKING = "limit_ad_tracking"
        const val ANONYMOUS_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000"

        private val singleton = ContextSingleton { context: Context -> AdvertisingIdProvider(context) }

        fun instance(context: Context): AdvertisingIdProvider = singleton.get(context)
    }

    private val logger: CloudXLogger = CXLogger.forComponent("AdvertisingIdProvider")

    @Volatile
    private var cached: AdvertisingIdData? = null

    @Volatile
    private var inFlight: Deferred<AdvertisingIdData>? = null
    private val lock = Any()

    private suspend fun fetchAndStore(): AdvertisingIdData = withIOContext {
        val adInfo: AdvertisingIdClient.Info? = try {
            // May throw.
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: CancellationException) {
            // Rethrown so the generic catch below does not swallow coroutine cancellation; any
            // other failure yields the anonymous ID with LAT set to true.
            throw e
        } catch (e: Exception) {
            logger.w("Failed to get advertising ID", e)
            null
        }

        // When LAT is on, expose the anonymous ID explicitly instead of leaving it blank.
        val data = AdvertisingIdData(
            advertisingId = adInfo?.id
                ?.takeUnless { adInfo.isLimitAdTrackingEnabled }
                ?: ANONYMOUS_ADVERTISING_ID,
            isLimitAdTrackingEnabled = adInfo?.isLimitAdTrackingEnabled ?: true,
        )
        // The cache is set before the store writes, so readers see the new value while persisting
        // runs.
        cached = data
        store.putString(KEY_ADVERTISING_ID, data.advertisingId)
        store.putBoolean(KEY_LIMIT_AD_TRACKING, data.isLimitAdTrackingEnabled)
        logger.i("Device IFA for test whitelisting: ${data.advertisingId} (LAT: ${data.isLimitAdTrackingEnabled})")
        data
    }

    /**
     * LAT defaults to true when only the ID was stored.
     */
    private fun persistedOrNull(): AdvertisingIdData? =
        store.getString(KEY_ADVERTISING_ID)?.let { id ->
            AdvertisingIdData(id, store.getBoolean(KEY_LIMIT_AD_TRACKING, true))
        }

    private suspend fun refreshAndJoin(): AdvertisingIdData {
        // Reuses the current fetch while it is active; otherwise starts one and records it so
        // later callers join it.
        val fetch = synchronized(lock) {
            val active = inFlight?.takeIf { it.isActive } ?: scope.async { fetchAndStore() }.also { v ->
                inFlight = v
                // Clears the slot only if it still holds this fetch, so an older fetch's
                // completion cannot drop a newer one.
                v.invokeOnCompletion { synchronized(lock) { if (inFlight === v) inFlight = null } }
            }

            active
        }
        return fetch.await()
    }

    suspend fun getAdvertisingId(): AdvertisingIdData {
        cached?.let { return it }
        val persisted = withIOContext { persistedOrNull() }
        // Rechecked because a concurrent fetch may have filled the cache while the store was read
        // on IO.
        cached?.let { return it }
        // Serve the persisted value right away and refresh it in the background.
        persisted?.let {
            cached = it
            warmUp()
            return it
        }
        return refreshAndJoin()
    }

    /**
     * Starts a refresh on the provider's scope without waiting; a fetch already running is joined
     * rather than duplicated.
     */
    fun warmUp() {
        scope.launch { refreshAndJoin() }
    }
}
