package io.cloudx.sdk.internal.appinfo

import android.content.Context
import io.cloudx.sdk.internal.util.ContextSingleton

/**
 * The app the SDK runs in: its package, name, version and the store that installed it.
 */
internal class AppInfoProvider(private val context: Context) {

    private val installSource = InstallSourceProvider.instance(context)

    val packageName: String get() = context.packageName

    val appName: String by lazy {
        runCatching { context.applicationInfo.loadLabel(context.packageManager).toString() }.getOrDefault("")
    }

    val appVersion: String by lazy {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }

    suspend fun getInstallerPackage(): String? = installSource.getInstallerPackage()

    /**
     * Resolves the installer ahead of the first request that needs it.
     */
    suspend fun warmUp() {
        installSource.getInstallerPackage()
    }

    companion object {
        private val singleton = ContextSingleton(::AppInfoProvider)

        fun instance(context: Context): AppInfoProvider = singleton.get(context)
    }
}
