/*
 * What a rewarded adapter receives for one bid: the ad markup, server and local extras, the ad
 * unit's configured reward, a listener and a logger.
 */
package io.cloudx.sdk.adapter

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXReward

interface CloudXRewardedAdapterParams {
    val context: Context
    val adUnitId: String
    val adm: String
    val serverExtras: Bundle
    val localExtras: Map<String, Any?>

    /**
     * The ad unit's reward from the SDK configuration.
     */
    val reward: CloudXReward
    val listener: CloudXRewardedAdapterListener
    val logger: CloudXLogger
}
