/*
 * Supplies the App Set ID from Play services, with DeviceIdStore as a persistent fallback. On the
 * first call, a stored entry is returned at once and a background refresh is started; without one,
 * the caller waits for a live fetch. The fields cached, resolved and inFlight are shared across
 * threads. lock makes sure concurrent refreshes share one Deferred. Every finished fetch
 * overwrites both the cache and the store, including with null when the request fails.
 */
package io.cloudx.sdk.internal.appsetid

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.OnFailureListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.state.DeviceIdStore
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.withIOContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Provides the App Set ID from Google Play Services AppSet API and persists in [DeviceIdStore].
 */
internal class AppSetIdProvider(
    private val context: Context,
    private val store: DeviceIdStore = DeviceIdStore.instance(context),
    private val scope: CoroutineScope = ThreadUtils.createIOScope("AppSetIdProvider"),
) {
    private val logger = CXLogger.forComponent("AppSetIdProvider")

    @Volatile
    private var cached: String? = null

    /**
     * True once cached holds an answer, which may be null.
     */
    @Volatile
    private var resolved: Boolean = false

    /**
     * The current fetch, if any; cleared when it completes so the next refresh starts a new one.
     */
    @Volatile
    private var inFlight: Deferred<String?>? = null
    private val lock = Any()

    suspend fun getAppSetId(): String? {
        if (resolved) return cached

        val restored = withIOContext {
            persistedOrNull()
        }

        // Checked again because a fetch may have finished while the store was being read; its
        // value takes precedence over the stored one.
        if (resolved) return cached

        // Persisted separates a stored null from an absent key, so a stored null still counts as
        // resolved.
        if (restored != null) {
            cached = restored.value
            resolved = true
            // The caller gets the stored value now, while the refresh updates cache and store
            // later.
            warmUp()
            return restored.value
        }

        return refreshAndJoin()
    }

    fun warmUp() {
        scope.launch { refreshAndJoin() }
    }

    private fun persistedOrNull(): Persisted? {
        return if (store.contains(KEY_APP_SET_ID)) {
            Persisted(store.getString(KEY_APP_SET_ID))
        } else {
            null
        }
    }

    private suspend fun refreshAndJoin(): String? {
        // Under lock, an active Deferred is reused, so concurrent callers and warmUp all await one
        // fetch rather than starting several.
        val deferred = synchronized(lock) {
            val current = inFlight
            if (current != null && current.isActive) {
                current
            } else {
                scope.async {
                    fetchAndStore()
                }.also { w ->
                    inFlight = w
                    w.invokeOnCompletion {
                        // The identity check stops an older Deferred's late completion from
                        // clearing a newer one.
                        synchronized(lock) { if (inFlight === w) inFlight = null }
                    }
                }
            }
        }
        return deferred.await()
    }

    private suspend fun fetchAndStore(): String? {
        val fetched = withIOContext {
            // Any failure other than cancellation becomes null, and that null is cached and
            // written over any stored ID.
            val on = try {
                fetchAppSetId()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.w("Failed to get App Set ID", e)
                null
            }
            cached = on
            resolved = true
            store.putString(KEY_APP_SET_ID, on)
            on
        }
        return fetched
    }

    /**
     * Bridges the Play services Task callbacks into a suspension. finish resumes only while the
     * continuation is active, so the first callback wins and none resume after cancellation.
     */
    private suspend fun fetchAppSetId(): String? = suspendCancellableCoroutine { cont ->
        val client = AppSet.getClient(context)
        val task = client.appSetIdInfo

        fun finish(value: String?) {
            if (cont.isActive) cont.resume(value)
        }

        // A missing or blank ID resumes with null.
        task.addOnSuccessListener { info ->
            finish(info.id?.takeIf { it.isNotBlank() })
        }

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                logger.w("App Set ID request failed", e)
                finish(null)
            }
        })

        task.addOnCanceledListener {
            finish(null)
        }
    }

    class Persisted(val value: String?)

    companion object {
        private const val KEY_APP_SET_ID = "app_set_id"
        private val singleton = ContextSingleton { context -> AppSetIdProvider(context = context) }

        fun instance(context: Context): AppSetIdProvider {
            return singleton.get(context)
        }
    }
}
