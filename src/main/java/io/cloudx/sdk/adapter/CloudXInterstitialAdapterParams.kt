/*
 * What an interstitial adapter receives for one bid: the ad markup, server and local extras, a
 * listener and a logger.
 */
package io.cloudx.sdk.adapter

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXLogger

interface CloudXInterstitialAdapterParams {
    val context: Context
    val adUnitId: String
    val adm: String
    val serverExtras: Bundle
    val localExtras: Map<String, Any?>
    val listener: CloudXInterstitialAdapterListener
    val logger: CloudXLogger
}
