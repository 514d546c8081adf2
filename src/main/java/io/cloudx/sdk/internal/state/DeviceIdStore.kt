/*
 * Persists small string and boolean values as one plain-text file per key. The files live in a
 * directory under the app's no-backup files area. Writes create the directory on demand, while
 * reads never create anything.
 */
package io.cloudx.sdk.internal.state

import android.content.Context
import io.cloudx.sdk.internal.util.ContextSingleton
import java.io.File

internal class DeviceIdStore(private val dir: File) {

    companion object {
        private val singleton = ContextSingleton { context: Context ->
            DeviceIdStore(
                dir = File(context.applicationContext.noBackupFilesDir, "cloudx_device_ids")
            )
        }

        fun instance(context: Context): DeviceIdStore = singleton.get(context)
    }

    private fun ensureDir() {
        if (!dir.exists()) dir.mkdirs()
    }

    private fun file(key: String): File = File(dir, key)

    fun getString(key: String): String? {
        val f = file(key)
        return if (f.exists()) {
            // An empty file reads as null, so after putString(key, null) getString returns null
            // while contains still returns true.
            f.readText().takeIf { it.isNotEmpty() }
        } else null
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        val f = file(key)
        if (!f.exists()) return default
        // Only the exact texts "true" and "false" parse. Any other content falls back to the
        // default.
        val v = f.readText().toBooleanStrictOrNull()
        return v ?: default
    }

    fun contains(key: String): Boolean = file(key).exists()

    fun putString(key: String, value: String?) {
        ensureDir()
        // The key is used unchanged as the file name.
        file(key).writeText(value ?: "")
    }

    fun putBoolean(key: String, value: Boolean) {
        ensureDir()
        file(key).writeText(value.toString())
    }
}
