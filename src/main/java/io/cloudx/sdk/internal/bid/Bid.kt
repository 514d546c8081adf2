package io.cloudx.sdk.internal.bid

import android.os.Bundle
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.renderer.CreativeType

/**
 * One bid of a bid response, as jsonToBidResponse reads it. [revenue] is in USD per impression;
 * bids are tried in ascending [rank].
 */
internal data class Bid(
    val id: String,
    val adm: String,
    val revenue: Double,
    val rank: Int,
    val adNetwork: AdNetwork,
    val networkNameRaw: String,
    val networkPlacement: String?,
    val adapterExtras: Bundle,
    val bidPayload: String,
    val arbiterBidPayload: String?,
    val creativeType: CreativeType?,
    val adomain: List<String>?,
    val playerConfig: PlayerConfig?,
    val mtype: OpenRtbMarkupType?,
)
