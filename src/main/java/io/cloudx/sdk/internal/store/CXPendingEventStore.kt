package io.cloudx.sdk.internal.store

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Generic file-based store for pending event retry.
 *
 * Stores events as newline-delimited serialized strings.
 * Auto-mkdirs before write, uses coroutine Mutex for thread safety,
 * and enforces a maximum file size budget to prevent unbounded growth.
 *
 * @param file Target file for this store.
 * @param serialize Converts an event to a single-line string for storage.
 * @param deserialize Converts a stored line back to an event, or null if corrupt.
 * @param maxFileSizeBytes Maximum file size in bytes. Events that would take the file past this
 *   limit are dropped with a warning. Default 5 MB.
 */
internal class CXPendingEventStore<T>(
    private val file: File,
    private val serialize: (T) -> String,
    private val deserialize: (String) -> T?,
    private val maxFileSizeBytes: Long = 5_242_880L,
) {

    /**
     * The lock covers only this instance, so append and readAllAndClear never interleave here, but
     * a second store on the same file is not guarded.
     */
    private val mutex = Mutex()
    private val logger: CloudXLogger = CXLogger.forComponent("CXPendingEventStore")

    /**
     * Append a new event to the pending file.
     * Creates the directory structure if needed.
     * Drops the event if writing it would take the file past [maxFileSizeBytes].
     */
    suspend fun append(event: T) {
        mutex.withLock {
            try {
                file.parentFile?.mkdirs()

                // serialize must not emit a newline, or the event is split into separate lines
                // that are later deserialized one by one.
                val line = serialize(event) + "\n"

                // The size is checked before writing, so an append never pushes the file past
                // maxFileSizeBytes.
                if (file.length() + line.toByteArray(Charsets.UTF_8).size > maxFileSizeBytes) {
                    logger.w("Pending store ${file.name} at capacity ($maxFileSizeBytes bytes), dropping event")
                    // This return leaves append from inside the inline withLock, and the lock is
                    // still released.
                    return
                }

                file.appendText(line)
            } catch (e: Exception) {
                logger.e("Failed to append event to ${file.name}: ${e.message}")
                // Best-effort: do not crash app on file write failure
            }
        }
    }

    /**
     * Read all pending events and clear the file.
     * Returns an empty list if the file does not exist, is empty, or exceeds [maxFileSizeBytes].
     */
    suspend fun readAllAndClear(): List<T> {
        return mutex.withLock {
            if (!file.exists()) return@withLock emptyList()

            // Refuse to read oversized files to prevent OOM
            if (file.length() > maxFileSizeBytes) {
                // A file of exactly maxFileSizeBytes is still read; only a larger one is deleted
                // unread.
                logger.w("Pending store file ${file.name} exceeds $maxFileSizeBytes bytes (${file.length()}), clearing without retry")
                file.delete()
                return@withLock emptyList()
            }

            val lines = try {
                // The whole file is loaded into memory; the size check above bounds it.
                file.readLines()
            } catch (e: Exception) {
                logger.e("Failed to read ${file.name}: ${e.message}")
                return@withLock emptyList()
            }

            // Blank lines are skipped, and a line whose deserialize returns null or throws drops
            // only itself.
            val events = lines
                .filter { it.isNotBlank() }
                .mapNotNull { line ->
                    try {
                        deserialize(line)
                    } catch (e: Exception) {
                        logger.w("Skipping corrupt line in ${file.name}: ${e.message}")
                        null
                    }
                }

            // Clear the file (best effort).
            // Events are already read into memory, but a stale file
            // could cause duplicate replay on next read.
            if (!file.delete()) {
                logger.e("Failed to delete ${file.name}, skipping to prevent duplicate delivery")
                // Do NOT return events to prevent duplicate delivery
                return@withLock emptyList()
            }

            events
        }
    }
}
