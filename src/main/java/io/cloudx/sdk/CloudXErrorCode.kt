/*
 * Error kinds as singleton objects, each with a name, a number and a fixed description. The
 * companion builds every constant through one private factory, so each constant is a distinct
 * anonymous object and equality means identity. The numbers fall in blocks of a hundred: 100s for
 * the SDK, 200s for the network, 300s for ads and 400s for adapters.
 */
package io.cloudx.sdk

/**
 * Kinds of error, distinguished by identity like [CloudXAdFormat]: compare against the companion
 * constants. Java reads them through their getters, e.g. `CloudXErrorCode.getNO_FILL()`.
 */
interface CloudXErrorCode {
    /**
     * Same text as the companion constant's name, for example "NO_FILL". Use it where a readable
     * label is wanted instead of the number.
     */
    val name: String
    /**
     * Numeric code whose hundreds digit gives the block: 406 is an adapter error and 203 is a
     * network one.
     */
    val code: Int
    /**
     * Fixed English text for the kind, separate from any message carried by a particular error.
     */
    val description: String

    /**
     * The constants are built once, when the companion loads. The objects they hold don't override
     * equals, so == against a constant is an identity check, and a separately written
     * CloudXErrorCode with the same number never matches it.
     */
    companion object {
        // SDK
        @JvmStatic val INTERNAL_ERROR: CloudXErrorCode = of("INTERNAL_ERROR", 100, "Internal error")
        @JvmStatic val NOT_INITIALIZED: CloudXErrorCode = of("NOT_INITIALIZED", 101, "SDK is not initialized")
        @JvmStatic val SDK_DISABLED: CloudXErrorCode = of("SDK_DISABLED", 102, "SDK is disabled by the server")
        @JvmStatic val INVALID_APP_KEY: CloudXErrorCode = of("INVALID_APP_KEY", 103, "Invalid app key")
        @JvmStatic val NO_NETWORKS_CONFIGURED: CloudXErrorCode = of("NO_NETWORKS_CONFIGURED", 104, "No ad networks configured")
        @JvmStatic val NO_ADAPTERS_FOUND: CloudXErrorCode = of("NO_ADAPTERS_FOUND", 105, "No ad network adapters found")
        @JvmStatic val DONT_KEEP_ACTIVITIES_ENABLED: CloudXErrorCode = of("DONT_KEEP_ACTIVITIES_ENABLED", 106, "\"Don't keep activities\" is enabled")

        // Network
        @JvmStatic val NETWORK_ERROR: CloudXErrorCode = of("NETWORK_ERROR", 200, "Network error")
        @JvmStatic val NETWORK_TIMEOUT: CloudXErrorCode = of("NETWORK_TIMEOUT", 201, "Network request timed out")
        @JvmStatic val NETWORK_NO_CONNECTION: CloudXErrorCode = of("NETWORK_NO_CONNECTION", 202, "No network connection")
        @JvmStatic val NETWORK_SERVER_ERROR: CloudXErrorCode = of("NETWORK_SERVER_ERROR", 203, "Server error")
        @JvmStatic val NETWORK_CLIENT_ERROR: CloudXErrorCode = of("NETWORK_CLIENT_ERROR", 204, "Request rejected by the server")
        @JvmStatic val NETWORK_TOO_MANY_REQUESTS: CloudXErrorCode = of("NETWORK_TOO_MANY_REQUESTS", 205, "Too many requests")
        @JvmStatic val NETWORK_INVALID_RESPONSE: CloudXErrorCode = of("NETWORK_INVALID_RESPONSE", 206, "Invalid server response")

        // Ads
        @JvmStatic val NO_FILL: CloudXErrorCode = of("NO_FILL", 300, "No fill")
        @JvmStatic val INVALID_AD_UNIT: CloudXErrorCode = of("INVALID_AD_UNIT", 301, "Invalid ad unit")
        @JvmStatic val ADS_DISABLED: CloudXErrorCode = of("ADS_DISABLED", 302, "Ads are disabled by the server")
        @JvmStatic val AD_NOT_READY: CloudXErrorCode = of("AD_NOT_READY", 303, "Ad is not ready")
        @JvmStatic val AD_ALREADY_SHOWING: CloudXErrorCode = of("AD_ALREADY_SHOWING", 304, "An ad is already showing")

        // Adapters
        @JvmStatic val ADAPTER_INTERNAL_ERROR: CloudXErrorCode = of("ADAPTER_INTERNAL_ERROR", 400, "Adapter internal error")
        @JvmStatic val ADAPTER_NOT_INITIALIZED: CloudXErrorCode = of("ADAPTER_NOT_INITIALIZED", 401, "Adapter is not initialized")
        @JvmStatic val ADAPTER_INITIALIZATION_ERROR: CloudXErrorCode = of("ADAPTER_INITIALIZATION_ERROR", 402, "Adapter initialization failed")
        @JvmStatic val ADAPTER_INVALID_CONFIGURATION: CloudXErrorCode = of("ADAPTER_INVALID_CONFIGURATION", 403, "Invalid adapter configuration")
        @JvmStatic val ADAPTER_INVALID_SERVER_EXTRAS: CloudXErrorCode = of("ADAPTER_INVALID_SERVER_EXTRAS", 404, "Invalid adapter server extras")
        @JvmStatic val ADAPTER_NO_FILL: CloudXErrorCode = of("ADAPTER_NO_FILL", 405, "Adapter has no fill")
        /**
         * AdLoader reports this when an adapter's load does not finish within the adapter load
         * timeout; it then moves on to the next ranked bid.
         */
        @JvmStatic val ADAPTER_TIMEOUT: CloudXErrorCode = of("ADAPTER_TIMEOUT", 406, "Adapter timed out")
        @JvmStatic val ADAPTER_AD_EXPIRED: CloudXErrorCode = of("ADAPTER_AD_EXPIRED", 407, "Ad has expired")
        @JvmStatic val ADAPTER_AD_NOT_READY: CloudXErrorCode = of("ADAPTER_AD_NOT_READY", 408, "Adapter ad is not ready")
        @JvmStatic val ADAPTER_DISPLAY_FAILED: CloudXErrorCode = of("ADAPTER_DISPLAY_FAILED", 409, "Adapter failed to display the ad")
        @JvmStatic val ADAPTER_INVALID_LOAD_STATE: CloudXErrorCode = of("ADAPTER_INVALID_LOAD_STATE", 410, "Adapter is in an invalid load state")
        @JvmStatic val ADAPTER_SERVER_ERROR: CloudXErrorCode = of("ADAPTER_SERVER_ERROR", 411, "Adapter server error")
        @JvmStatic val ADAPTER_NO_CONNECTION: CloudXErrorCode = of("ADAPTER_NO_CONNECTION", 412, "Adapter has no connection")
        @JvmStatic val ADAPTER_MISSING_NATIVE_AD_ASSETS: CloudXErrorCode = of("ADAPTER_MISSING_NATIVE_AD_ASSETS", 413, "Native ad assets are missing")
        @JvmStatic val ADAPTER_MISSING_ACTIVITY: CloudXErrorCode = of("ADAPTER_MISSING_ACTIVITY", 414, "Adapter needs an activity")
        @JvmStatic val ADAPTER_WEBVIEW_ERROR: CloudXErrorCode = of("ADAPTER_WEBVIEW_ERROR", 415, "WebView error")
        /**
         * Kept separate from ADAPTER_TIMEOUT: by its description it covers collecting a bid token,
         * while that one covers a load that overran.
         */
        @JvmStatic val ADAPTER_BID_TOKEN_TIMEOUT: CloudXErrorCode = of("ADAPTER_BID_TOKEN_TIMEOUT", 416, "Bid token collection timed out")
        @JvmStatic val ADAPTER_BAD_REQUEST: CloudXErrorCode = of("ADAPTER_BAD_REQUEST", 417, "Adapter bad request")

        // One instance per kind; its string form is the numeric code.
        private fun of(name: String, code: Int, description: String) = object : CloudXErrorCode {
            // The object captures the three arguments at creation, so these values never change
            // afterwards.
            override val name: String = name
            override val code: Int = code
            override val description: String = description
            // Only the number is returned, so NO_FILL placed in a string template prints "300" and
            // not its name. Use name or description for readable text.
            override fun toString(): String = code.toString()
        }
    }
}
