/*
 * What an adapter initializer receives: a context, the bidder's init data, the test mode flag, a
 * listener, a logger and the SDK version string.
 */
package io.cloudx.sdk.adapter

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXLogger

interface CloudXAdapterInitParams {
    val context: Context

    /**
     * The bidder's initData from the SDK configuration.
     */
    val serverExtras: Bundle
    val testMode: Boolean
    val listener: CloudXAdapterInitListener
    val logger: CloudXLogger
    val sdkVersion: String
}
