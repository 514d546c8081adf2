/*
 * Where a bid-extras provider sends its map of signals, or its failure.
 */
package io.cloudx.sdk.adapter

import io.cloudx.sdk.CloudXError

interface CloudXAdapterBidExtrasListener {
    fun onExtrasProvided(extras: Map<String, String>)
    fun onExtrasProvisionFailed(error: CloudXError)
}
