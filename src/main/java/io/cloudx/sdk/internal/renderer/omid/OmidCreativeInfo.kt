package io.cloudx.sdk.internal.renderer.omid

/** What an OMID session says of the creative it measures: the bid and the advertiser's page. */
internal data class OmidCreativeInfo(
    val bidId: String?,
    val contentUrl: String?,
)
