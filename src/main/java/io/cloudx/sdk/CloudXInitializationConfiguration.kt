/*
 * Holds the app key and optional plugin version used to initialize the SDK; the key is fixed when
 * the builder is created, and the version is set through a fluent call before build.
 */
package io.cloudx.sdk

/**
 * Initialization configuration for CloudX SDK.
 *
 * Use [CloudXInitializationConfiguration.builder] to create an instance:
 * ```kotlin
 * val config = CloudXInitializationConfiguration
 *   .builder(appKey = "your-app-key")
 *   .build()
 * ```
 */
public class CloudXInitializationConfiguration private constructor(
    public val appKey: String,
    public val pluginVersion: String?,
) {
    public class Builder(private val appKey: String) {
        /**
         * Stays null unless setPluginVersion is called; a later call replaces an earlier value.
         */
        private var pluginVersion: String? = null

        public fun setPluginVersion(pluginVersion: String): Builder = apply {
            this.pluginVersion = pluginVersion
        }

        public fun build(): CloudXInitializationConfiguration =
            CloudXInitializationConfiguration(
                appKey = appKey,
                pluginVersion = pluginVersion,
            )
    }

    public companion object {
        @JvmStatic
        public fun builder(appKey: String): Builder = Builder(appKey)
    }
}
