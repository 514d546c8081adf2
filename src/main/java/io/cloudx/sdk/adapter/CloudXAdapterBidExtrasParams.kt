/*
 * What a bid-extras provider receives for one request: the ad unit and format, server extras, a
 * listener and a logger.
 */
package io.cloudx.sdk.adapter

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXLogger

interface CloudXAdapterBidExtrasParams {
    val context: Context
    val adUnitId: String
    val adFormat: CloudXAdFormat
    val serverExtras: Bundle
    val listener: CloudXAdapterBidExtrasListener
    val logger: CloudXLogger
}
