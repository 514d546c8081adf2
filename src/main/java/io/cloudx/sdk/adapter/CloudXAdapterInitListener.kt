/*
 * Where an adapter initializer reports that its network started or failed to start.
 */
package io.cloudx.sdk.adapter

import io.cloudx.sdk.CloudXError

interface CloudXAdapterInitListener {
    fun onInitialized()
    fun onInitializationFailed(error: CloudXError)
}
