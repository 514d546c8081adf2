/*
 * Turns VAST XML into a VastDocument by walking the DOM once. parse checks the root and version,
 * then reads the first Ad and builds either an Inline document or a Wrapper with its ad tag URI;
 * each failed check returns a VAST-coded failure through vastFailure. The private Element
 * extensions do the reading. children selects direct child elements by tag, and value, text,
 * texts, attr and int turn them into trimmed, non-empty values. toAd, linear and toCompanion build
 * the model from these values. No state is kept between calls.
 */
package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toSuccess
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Reads a VAST 2–4 document: its first ad, InLine or Wrapper, with the linear creative, the
 * companions and the verifications. Failures carry the VAST error code: 100 not XML, 101 no VAST
 * root, 102 unsupported version, 303 no ad, 201 an InLine ad without a linear creative, 300 a
 * Wrapper without an ad tag URI.
 */
internal class VastParser {

    fun parse(xml: String): CXResult<VastDocument> {
        // Every exception from building or parsing becomes error 100, carrying the exception's
        // message.
        val root = try {
            val factory = DocumentBuilderFactory.newInstance()
            // Entity references are not expanded, and the resolver answers every external entity
            // or DTD with empty input, so parsing reads nothing beyond the given string.
            factory.isExpandEntityReferences = false
            factory.newDocumentBuilder()
                .apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
                .parse(InputSource(StringReader(xml.trim()))).documentElement
        } catch (e: Exception) {
            return vastFailure(100, "VAST is not well-formed XML: ${e.message}", e)
        }
        if (root.tagName != "VAST") return vastFailure(101, "The document's root is <${root.tagName}>, not <VAST>.")
        // Only the part before the first dot counts: "4.2" gives 4 and "3" gives 3. A missing or
        // non-numeric version gives null and fails with 102, as "5.0" does.
        val major = root.getAttribute("version").substringBefore('.').toIntOrNull()
        if (major == null || major !in 2..4) return vastFailure(102, "VAST version '${root.getAttribute("version")}' is not supported.")
        // Only the first Ad element is read; later Ad elements are ignored.
        val ad = root.children("Ad").firstOrNull() ?: return vastFailure(303, "The VAST document has no ad.")
        // An InLine child wins over a Wrapper in the same Ad. An InLine without a Linear fails at
        // once instead of falling through to the Wrapper check.
        ad.children("InLine").firstOrNull()?.let { inline ->
            val linear = inline.linear() ?: return vastFailure(201, "The InLine ad has no linear creative.")
            return VastDocument.Inline(inline.toAd(linear)).toSuccess()
        }
        val wrapper = ad.children("Wrapper").firstOrNull() ?: return vastFailure(303, "The ad is neither InLine nor Wrapper.")
        val adTagUri = wrapper.text("VASTAdTagURI") ?: return vastFailure(300, "The Wrapper has no VASTAdTagURI.")
        // A Wrapper need not carry a linear creative, so EMPTY_LINEAR, with no duration, media,
        // events or clicks, fills the linear field when there is none.
        return VastDocument.Wrapper(wrapper.toAd(wrapper.linear() ?: EMPTY_LINEAR), adTagUri).toSuccess()
    }

    /**
     * Reads the parts that InLine and Wrapper share from this element's direct children. A
     * verification without a JavaScriptResource is dropped, while its vendor and parameters may be
     * null.
     */
    private fun Element.toAd(linear: VastLinear) = VastAd(
        linear = linear,
        impressionUrls = texts("Impression"),
        errorUrls = texts("Error"),
        viewableImpressionUrls = children("ViewableImpression").flatMap { it.texts("Viewable") },
        companions = creatives("CompanionAds").flatMap { it.children("Companion") }.map { it.toCompanion() },
        verifications = children("AdVerifications").flatMap { it.children("Verification") }.mapNotNull { verification ->
            verification.text("JavaScriptResource")?.let { VastVerification(verification.attr("vendor"), it, verification.text("VerificationParameters")) }
        },
    )

    /**
     * Takes the first Linear across all Creative elements, or null if there is none. The Tracking
     * list feeds both the event map and the progress list. A progress tracker without a parsable
     * offset or a URL is dropped. A MediaFile without URL text is skipped, and missing width and
     * height become 0 and a missing bitrate becomes null.
     */
    private fun Element.linear(): VastLinear? {
        val linear = creatives("Linear").firstOrNull() ?: return null
        val tracking = linear.children("TrackingEvents").flatMap { it.children("Tracking") }
        val clicks = linear.children("VideoClicks").firstOrNull()
        return VastLinear(
            duration = linear.text("Duration")?.let(::parseTime),
            skipOffset = linear.attr("skipoffset")?.let(::parseOffset),
            mediaFiles = linear.children("MediaFiles").flatMap { it.children("MediaFile") }.mapNotNull { file ->
                file.value()?.let {
                    VastMediaFile(it, file.attr("type").orEmpty(), file.int("width"), file.int("height"), file.attr("bitrate")?.toIntOrNull())
                }
            },
            trackingEvents = tracking.toEvents(),
            progressEvents = tracking.filter { it.attr("event") == "progress" }.mapNotNull { event ->
                val offset = event.attr("offset")?.let(::parseOffset) ?: return@mapNotNull null
                event.value()?.let { VastProgressEvent(offset, listOf(it)) }
            },
            clickThroughUrl = clicks?.text("ClickThrough"),
            clickTrackingUrls = clicks?.texts("ClickTracking").orEmpty(),
        )
    }

    /**
     * A missing width or height becomes 0. Each resource field is null when its element is absent
     * or blank, so a companion may carry none of them.
     */
    private fun Element.toCompanion(): VastCompanion {
        val static = children("StaticResource").firstOrNull()
        return VastCompanion(
            widthPx = int("width"),
            heightPx = int("height"),
            staticResourceUrl = static?.value(),
            staticResourceMimeType = static?.attr("creativeType"),
            htmlResource = text("HTMLResource"),
            iframeResourceUrl = text("IFrameResource"),
            altText = text("AltText"),
            clickThroughUrl = text("CompanionClickThrough"),
            clickTrackingUrls = texts("CompanionClickTracking"),
            trackingEvents = children("TrackingEvents").flatMap { it.children("Tracking") }.toEvents(),
        )
    }

    /**
     * Drops trackers that have an unknown event name or no URL, then groups the rest by event in
     * document order: two start trackers with URLs a and b give START to [a, b].
     */
    private fun List<Element>.toEvents(): Map<VastTrackingEvent, List<String>> =
        mapNotNull { tracking ->
            val event = tracking.attr("event")?.let(VastTrackingEvent::fromXmlName) ?: return@mapNotNull null
            tracking.value()?.let { event to it }
        }.groupBy({ it.first }, { it.second })

    /** The creatives' elements named [name] (Linear, CompanionAds) under this ad's Creatives. */
    private fun Element.creatives(name: String): List<Element> =
        children("Creatives").flatMap { it.children("Creative") }.flatMap { it.children(name) }

    /**
     * A child matches only if it is a direct element child whose tagName equals name. tagName
     * includes any namespace prefix, so a prefixed element such as vast:Ad is not found.
     */
    private fun Element.children(name: String): List<Element> {
        val nodes = childNodes
        return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }.filter { it.tagName == name }
    }

    /**
     * textContent includes CDATA text; whitespace is trimmed and an empty result becomes null.
     */
    private fun Element.value(): String? = textContent?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Returns the first child named name that has non-blank text, so an empty first element does
     * not hide a filled later one.
     */
    private fun Element.text(name: String): String? = children(name).firstNotNullOfOrNull { it.value() }

    private fun Element.texts(name: String): List<String> = children(name).mapNotNull { it.value() }

    /**
     * The DOM getAttribute returns an empty string for a missing attribute, so a missing attribute
     * and a blank one both give null.
     */
    private fun Element.attr(name: String): String? = getAttribute(name).trim().takeIf { it.isNotEmpty() }

    /**
     * A missing or non-integer value, such as "640.5", gives 0.
     */
    private fun Element.int(name: String): Int = attr(name)?.toIntOrNull() ?: 0

    private companion object {
        val EMPTY_LINEAR = VastLinear(null, null, emptyList(), emptyMap(), emptyList(), null, emptyList())

        /** "HH:MM:SS" or "HH:MM:SS.mmm". */
        fun parseTime(text: String): Duration? {
            val parts = text.trim().split(':')
            if (parts.size != 3) return null
            val hours = parts[0].toLongOrNull() ?: return null
            val minutes = parts[1].toLongOrNull() ?: return null
            // Seconds may have a fraction: "00:01:30.250" gives (0 * 3600 + 1 * 60) * 1000 + 30250
            // = 90250 ms. A text with any other number of colon-separated parts gives null.
            val seconds = parts[2].toDoubleOrNull() ?: return null
            return ((hours * 3600 + minutes * 60) * 1000 + (seconds * 1000).toLong()).milliseconds
        }

        /** A time, or a percentage of the duration ("25%"). */
        fun parseOffset(text: String): VastSkipOffset? = if (text.trim().endsWith('%')) {
            // The percent must be a whole number from 0 to 100: "25%" gives Percent(25), while
            // "12.5%" and "150%" give null.
            text.trim().dropLast(1).trim().toIntOrNull()?.takeIf { it in 0..100 }?.let { VastSkipOffset.Percent(it) }
        } else {
            parseTime(text)?.let { VastSkipOffset.Time(it) }
        }
    }
}
