/*
 * Resolves the installer package name for this app once per process and keeps it in memory and in
 * DeviceIdStore. getInstallerPackage returns the in-memory value once fetched is set. Otherwise,
 * on the IO context, it prefers a stored entry and only queries PackageManager when none exists. A
 * null result is cached like any other. Instances come from instance(), which goes through
 * ContextSingleton.
 */
package io.cloudx.sdk.internal.appinfo

import android.annotation.SuppressLint
import android.content.Context
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.state.DeviceIdStore
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.withIOContext
import java.util.concurrent.CancellationException

/**
 * Provides and persists the app's installer package name (e.g., Play Store, ADB, sideloading).
 * API-level aware: uses getInstallSourceInfo on API 30+.
 *
 * Singleton via instance(). Lazy load with cache and persistence.
 */
internal class InstallSourceProvider(
    private val appContext: Context,
    private val buildInfo: BuildInfoProvider,
    private val store: DeviceIdStore = DeviceIdStore.instance(appContext),
) {
    private val logger = CXLogger.forComponent("InstallSourceProvider")

    /**
     * Set together with fetched; null here is a valid answer, so fetched rather than nullness
     * marks whether a lookup happened.
     */
    @Volatile
    private var cachedInstallerPackage: String? = null

    @Volatile
    private var fetched = false

    @SuppressLint("NewApi")
    private fun resolveInstallerPackage(): String? {
        val pm = appContext.packageManager
        val packageName = appContext.packageName

        // The version check goes through buildInfo, which lint cannot follow, hence the NewApi
        // suppression; a blank name from either API becomes null.
        return if (buildInfo.isAtLeastR) {
            pm.getInstallSourceInfo(packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(packageName)
        }?.takeIf { it.isNotBlank() }
    }

    suspend fun getInstallerPackage(): String? {
        if (fetched) return cachedInstallerPackage

        return withIOContext {
            if (store.contains(KEY_INSTALLER)) {
                val stored = store.getString(KEY_INSTALLER)
                cachedInstallerPackage = stored
                fetched = true
                stored
            } else {
                val result = try {
                    Result.success(resolveInstallerPackage())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.w("Failed to resolve installer package", e)
                    Result.failure(e)
                }
                // On failure, null is cached and fetched is set, so this process will not retry,
                // but nothing is stored, so a later process will.
                val resolved = result.getOrNull()
                cachedInstallerPackage = resolved
                fetched = true
                // Only persist a successfully resolved value
                if (result.isSuccess) {
                    // A successful null, meaning no installer or a blank one, is stored too, so
                    // the store check above short-circuits on later launches.
                    store.putString(KEY_INSTALLER, resolved)
                }
                resolved
            }
        }
    }

    companion object {
        private const val KEY_INSTALLER = "installer_package"
        private val singleton = ContextSingleton { context ->
            InstallSourceProvider(
                appContext = context,
                buildInfo = BuildInfoProvider()
            )
        }

        fun instance(context: Context): InstallSourceProvider = singleton.get(context)
    }
}
