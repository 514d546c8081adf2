package io.cloudx.sdk.internal.config

import android.content.Context
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.ContextSingleton
import java.io.File
import org.json.JSONObject

/**
 * Stores exactly one cached config response (the raw JSON body) tied to an app key
 * (and SDK version). If accessed with a different app key or SDK version, the cache
 * is wiped and treated as a miss.
 */
internal class ConfigCacheStore(
    private val dir: File,
) {

    private val logger: CloudXLogger = CXLogger.forComponent("ConfigCacheStore")

    private val file: File
        get() = File(dir, CONFIG_CACHE_FILE_NAME)

    /**
     * @return the raw Config body if the cache is present, is for the same [appKey] and
     *   [sdkVersion], and the body is readable. Otherwise null.
     */
    fun read(appKey: String, sdkVersion: String): String? {
        if (!file.exists()) return null

        return try {
            val obj = JSONObject(file.readText())

            // A body cached for another app key or SDK version is never returned; the file is
            // deleted so the next write starts clean.
            if (obj.optString(KEY_APP_KEY) != appKey) {
                wipe()
                null
            } else if (obj.optString(KEY_SDK_VERSION) != sdkVersion) {
                wipe()
                null
            } else {
                // A missing or empty body counts as a miss but, unlike a key mismatch, leaves the
                // file in place.
                obj.optString(KEY_BODY).takeIf { it.isNotEmpty() }
            }
        } catch (e: Exception) {
            // Unreadable or malformed JSON is wiped so it cannot fail again on every launch.
            logger.w("Failed to read config cache; wiping and treating as miss", e)
            wipe()
            null
        }
    }

    /**
     * Overwrites the single cache file; write failures are only logged, so callers cannot tell
     * whether the cache was stored.
     */
    fun write(appKey: String, sdkVersion: String, rawJson: String) {
        ensureDir()
        try {
            val obj = JSONObject().apply {
                put(KEY_APP_KEY, appKey)
                put(KEY_SDK_VERSION, sdkVersion)
                put(KEY_BODY, rawJson)
            }
            file.writeText(obj.toString())
        } catch (e: Exception) {
            logger.w("Failed to write config cache", e)
        }
    }

    fun wipe() {
        try {
            // Deleting a file that does not exist is harmless, so wipe can be called on any path.
            file.delete()
        } catch (e: Exception) {
            logger.w("Failed to wipe config cache", e)
        }
    }

    private fun ensureDir() {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    companion object {
        private const val CONFIG_CACHE_FILE_NAME = "cloudx_config_cache"
        private const val KEY_APP_KEY = "appKey"
        private const val KEY_SDK_VERSION = "sdkVersion"
        private const val KEY_BODY = "body"

        /**
         * Kept under noBackupFilesDir so the cached config is excluded from backups and not
         * restored onto another install.
         */
        private val singleton = ContextSingleton { context ->
            ConfigCacheStore(File(context.applicationContext.noBackupFilesDir, "cloudx_config_cache_dir"))
        }

        fun instance(context: Context): ConfigCacheStore = singleton.get(context)
    }
}
