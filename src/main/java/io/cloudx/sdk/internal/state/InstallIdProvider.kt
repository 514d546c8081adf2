package io.cloudx.sdk.internal.state

import android.content.Context
import android.content.SharedPreferences
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.randomUUID
import io.cloudx.sdk.internal.util.withIOContext
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class InstallIdProvider(
    private val context: Context,
    private val store: InstallIdStore = BlockStoreInstallIdStore(context),
    private val scope: CoroutineScope = ThreadUtils.createIOScope("InstallIdProvider")
) {
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("cloudx_sdk_state", Context.MODE_PRIVATE)

    @Volatile
    private var inFlight: Deferred<String>? = null
    private val lock = Any()

    companion object {
        private val singleton = ContextSingleton { context ->
            InstallIdProvider(context)
        }

        fun instance(context: Context): InstallIdProvider {
            return singleton.get(context)
        }
    }

    /**
     * Main entry point: returns the install ID.
     *
     * First call resolves: checks prefs, then the install ID store, then the legacy file,
     * then generates a new UUID. Subsequent calls return the result cached in prefs.
     */
    suspend fun getInstallId(): String = withIOContext {
        // Fast path: already cached in prefs
        prefsId()?.let { return@withIOContext it }

        // Share one in-flight resolution between concurrent callers
        val deferred = synchronized(lock) {
            val existing = inFlight
            // A completed or cancelled deferred is not reused, so a caller arriving after a failed
            // resolution starts a fresh one.
            if (existing != null && existing.isActive) {
                existing
            } else {
                val created = scope.async { resolveOnce() }
                inFlight = created
                // Clears the slot only if it still holds this deferred, so a newer resolution
                // started meanwhile is not dropped.
                created.invokeOnCompletion {
                    synchronized(lock) {
                        if (inFlight === created) inFlight = null
                    }
                }
                created
            }
        }
        deferred.await()
    }

    private suspend fun resolveOnce(): String = withIOContext {
        // Checked again because another resolution may have written prefs after the caller's
        // fast-path check.
        prefsId()?.let { return@withIOContext it }

        // A restored ID takes priority over the legacy file and is kept locally only, since the
        // store already holds it.
        val restoredId = store.retrieve()?.takeIf { it.isNotBlank() }
        if (restoredId != null) {
            persistLocal(restoredId)
            return@withIOContext restoredId
        }

        // Local prefs are written before the store, so a failure in store.store still leaves a
        // persisted ID.
        val installId = migrateLegacyFile() ?: randomUUID()
        persistLocal(installId)
        store.store(installId)
        installId
    }

    /**
     * Fire-and-forget warm-up.
     * Reconciles local and remote state without blocking callers.
     */
    fun warmUp() {
        scope.launch {
            reconcile()
        }
    }

    /**
     * Deterministic warm-up: runs the reconciliation directly and suspends until it completes.
     */
    internal suspend fun warmUpBlocking() {
        reconcile()
    }

    private suspend fun reconcile() {
        // Does nothing before an ID exists locally; warm-up never creates one.
        val localId = prefsId() ?: return
        val remoteId = store.retrieve()?.takeIf { it.isNotBlank() }
        if (remoteId != null) {
            // When local and remote differ, the remote ID replaces the local one.
            if (remoteId != localId) {
                persistLocal(remoteId)
            }
            return
        }
        store.store(localId)
    }

    private fun prefsId(): String? =
        prefs.getString("install_id", null)?.takeIf { it.isNotBlank() }

    /**
     * The ID is readable by the next prefsId call as soon as this returns.
     */
    private fun persistLocal(id: String) {
        // Written synchronously (commit, not apply)
        prefs.edit().putString("install_id", id).commit()
    }

    private fun migrateLegacyFile(): String? {
        // Any read failure is treated as no legacy ID, which leads to a new UUID.
        return runCatching {
            val legacyFile = File(context.noBackupFilesDir, "cloudx_install_id")
            if (!legacyFile.exists()) return@runCatching null
            val migratedId = legacyFile.readText().takeIf { it.isNotBlank() }
            // Deleted even when blank, so the legacy file is consulted only once.
            legacyFile.delete()
            migratedId
        }.getOrNull()
    }

}
