package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration

/** One VAST ad (InLine, or what a Wrapper adds to the ad it wraps). */
internal data class VastAd(
    val linear: VastLinear,
    val impressionUrls: List<String>,
    val errorUrls: List<String>,
    val viewableImpressionUrls: List<String>,
    val companions: List<VastCompanion>,
    val verifications: List<VastVerification>,
)

/** The ad's linear (video) creative; a wrapper's holds only tracking and click trackings. */
internal data class VastLinear(
    val duration: Duration?,
    val skipOffset: VastSkipOffset?,
    val mediaFiles: List<VastMediaFile>,
    val trackingEvents: Map<VastTrackingEvent, List<String>>,
    val progressEvents: List<VastProgressEvent>,
    val clickThroughUrl: String?,
    val clickTrackingUrls: List<String>,
)

/** A companion ad, shown as an end card after the video. */
internal data class VastCompanion(
    val widthPx: Int,
    val heightPx: Int,
    val staticResourceUrl: String?,
    val staticResourceMimeType: String?,
    val htmlResource: String?,
    val iframeResourceUrl: String?,
    val altText: String?,
    val clickThroughUrl: String?,
    val clickTrackingUrls: List<String>,
    val trackingEvents: Map<VastTrackingEvent, List<String>>,
)

/** A parsed VAST document: the ad itself, or a wrapper pointing at the next document. */
internal sealed class VastDocument {
    data class Inline(val ad: VastAd) : VastDocument()
    data class Wrapper(val wrapperAd: VastAd, val adTagUri: String) : VastDocument()
}
