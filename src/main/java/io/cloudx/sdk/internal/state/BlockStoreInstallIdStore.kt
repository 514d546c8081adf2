/*
 * Keeps an install ID in Google Play services Block Store under one fixed key, so the value can
 * survive reinstalls and be backed up to the cloud. Each method wraps a Block Store task in a
 * suspending call that resumes on success, failure or cancellation. Failures are logged and never
 * thrown. A failed read therefore looks the same to callers as a missing value, and a failed write
 * looks like a successful one.
 */
package io.cloudx.sdk.internal.state

import android.content.Context
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.BlockstoreClient
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.StoreBytesData
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class BlockStoreInstallIdStore(context: Context) : InstallIdStore {
    private val logger: CloudXLogger = CXLogger.forComponent("InstallIdStore")

    private val client: BlockstoreClient = Blockstore.getClient(context)

    /**
     * Suspends until the retrieve task settles and returns the stored string, or null on failure
     * or cancellation.
     */
    override suspend fun retrieve(): String? =
        suspendCancellableCoroutine { continuation ->
            val request = RetrieveBytesRequest.Builder()
                .setKeys(listOf("cloudx_install_id"))
                .build()

            val task = client.retrieveBytes(request)

            task.addOnSuccessListener { response ->
                val bytes =
                    response.blockstoreDataMap["cloudx_install_id"]?.bytes
                // A missing key, or bytes that decode to an empty or whitespace-only string, both
                // yield null.
                val value = bytes
                    ?.toString(Charsets.UTF_8)
                    ?.takeIf { !it.isBlank() }
                // The isActive check keeps a listener from resuming a coroutine that was already
                // cancelled.
                if (continuation.isActive) continuation.resume(value)
            }

            task.addOnFailureListener { e ->
                logger.w("Block Store retrieve failed", e)
                if (continuation.isActive) continuation.resume(null)
            }

            task.addOnCanceledListener {
                if (continuation.isActive) continuation.resume(null)
            }
        }

    /**
     * Suspends until the store task settles and resumes with Unit in every outcome, so a failed
     * write does not reach the caller.
     */
    override suspend fun store(value: String) = suspendCancellableCoroutine<Unit> { continuation ->
        val data = StoreBytesData.Builder()
            .setBytes(value.toByteArray(Charsets.UTF_8))
            .setKey("cloudx_install_id")
            .setShouldBackupToCloud(true)
            .build()

        val task = client.storeBytes(data)

        task.addOnSuccessListener {
            if (continuation.isActive) continuation.resume(Unit)
        }

        task.addOnFailureListener { e ->
            logger.w("Block Store store failed", e)
            if (continuation.isActive) continuation.resume(Unit)
        }

        task.addOnCanceledListener {
            if (continuation.isActive) continuation.resume(Unit)
        }
    }

}
