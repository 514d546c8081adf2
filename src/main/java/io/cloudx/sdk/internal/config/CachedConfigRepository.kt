package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult

/**
 * Owns mutation of the cached config, serialized under one monitor. Reads run without that
 * monitor held during JSON parsing.
 */
internal class CachedConfigRepository(private val cacheStore: ConfigCacheStore) {

    // Monitor for cache mutations: the live fetch, the refresh commit, wipes.
    // Never held across readCachedConfig's JSON parsing.
    private val cacheLock = Any()

    // Applies a fresh config that is in hand: writes the cache when the config permits it and has
    // raw JSON, otherwise removes it only when [wipeWhenDisabled]. Live fetch passes false;
    // refresh passes true.
    private fun applyFreshConfig(appKey: String, sdkVersion: String, config: Config, wipeWhenDisabled: Boolean): Config {
        val raw = config.rawJson
        // With caching disabled or no raw JSON, nothing is written; the old cache survives unless
        // wipeWhenDisabled is set.
        if (config.deviceConfig.cachedInitEnabled && raw != null) {
            cacheStore.write(appKey, sdkVersion, raw)
        } else if (wipeWhenDisabled) {
            cacheStore.wipe()
        }
        return config
    }

    // Live-fetch path: applies the config under the cache lock without wiping.
    fun applyLiveFetch(appKey: String, sdkVersion: String, config: Config) {
        // The live path never wipes, so a config that forbids caching still leaves an earlier
        // cache in place.
        synchronized(cacheLock) { applyFreshConfig(appKey, sdkVersion, config, wipeWhenDisabled = false) }
    }

    // Apply a refresh fetch under the cache lock, unless [isStale] says this work ran too long.
    // A success writes the cache only when the config permits it (otherwise wipes); a
    // SDK_DISABLED failure removes it; any other failure keeps it. A stale fetch is a no-op.
    fun applyRefresh(
        appKey: String,
        sdkVersion: String,
        fetched: CXResult<Config>,
        isStale: () -> Boolean = { false },
    ): Config? = synchronized(cacheLock) {
        // Staleness is checked inside the lock, so a late refresh cannot overwrite a commit made
        // while it waited.
        if (isStale()) return@synchronized null
        when (fetched) {
            is CXResult.Success ->
                applyFreshConfig(appKey, sdkVersion, fetched.value, wipeWhenDisabled = true)

            is CXResult.Failure -> {
                // Only the disabled case wipes the cache; other failures keep it.
                if (fetched.error.code == CloudXErrorCode.SDK_DISABLED) {
                    cacheStore.wipe()
                }
                null
            }
        }
    }

    // JSON parsing happens outside cacheLock; only the wipe re-takes it.
    suspend fun readCachedConfig(appKey: String, sdkVersion: String): Config? {
        // Read and parse run without the lock, so a concurrent write or wipe may land between this
        // read and the wipe below.
        val raw = cacheStore.read(appKey, sdkVersion) ?: return null
        return when (val r = jsonToConfig(raw)) {
            is CXResult.Success -> {
                // A cached config that forbids cached init is removed rather than returned, so the
                // next start does not read it again.
                if (r.value.deviceConfig.cachedInitEnabled) {
                    r.value
                } else {
                    synchronized(cacheLock) { if (cacheStore.read(appKey, sdkVersion) == raw) cacheStore.wipe() }
                    null
                }
            }

            is CXResult.Failure -> {
                // Unparseable cache is wiped so the same bad bytes are not parsed on every start.
                synchronized(cacheLock) { if (cacheStore.read(appKey, sdkVersion) == raw) cacheStore.wipe() }
                null
            }
        }
    }

    fun wipe() = synchronized(cacheLock) { cacheStore.wipe() }
}
