/*
 * Builds a VastDocument tree from a VAST XML string with a pull parser, using one recursive reader
 * per element. parseVast moves the parser onto the root tag, readVastDocument walks the root's
 * children, and each reader hands nested elements to the reader for that element. Each reader
 * starts with the parser on its element's start tag and returns with the parser on that element's
 * matching end tag. This is what lets the caller's next() loop go on with the following sibling.
 * Unknown elements go through skip, which keeps that balance. readInlineAd merges ad verifications
 * found inside Extensions with the top-level ones.
 */
package com.valtator.render

import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * nextTag skips the XML declaration and any whitespace, and throws if the first real event is not
 * a start tag. This leaves the parser on the root element that readVastDocument expects.
 */
@Throws(IOException::class, XmlPullParserException::class)
fun parseVast(vast: String) = XmlPullParserFactory.newInstance().newPullParser().apply {
    setInput(StringReader(vast))
    nextTag()
}.readVastDocument()

/**
 * Short private names for the pull parser event codes that every reader here compares against.
 */
private const val START_TAG = XmlPullParser.START_TAG
private const val END_TAG = XmlPullParser.END_TAG
private const val TEXT = XmlPullParser.TEXT

@Throws(XmlPullParserException::class, IOException::class)
fun XmlPullParser.readVastDocument(): VastDocument {
    // This is read from the current start tag before the name check. A root without a version
    // attribute yields null.
    val version = getAttributeValue(null, "version")
    require(START_TAG, null, "VAST")
    // Stays null when the root has no Ad child. If there are several Ad elements, each one
    // overwrites this, so only the last is kept.
    var ad: VastDocument.Ad? = null
    // Whitespace text and other non-tag events are ignored. The loop ends at the root's own end
    // tag, because every child reader has already consumed its child's end tag.
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Ad") {
                ad = readAd()
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "VAST")
    return VastDocument(version, ad)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readAd(): VastDocument.Ad {
    var inLine: VastDocument.InlineAd? = null
    // The block runs once per direct child start tag. Each branch must consume the whole child,
    // either by a reader or by skip.
    whileInTag("Ad") {
        if (name == "InLine") {
            // A repeated InLine replaces the earlier one, so the last one wins.
            inLine = readInlineAd()
        } else {
            skip()
        }
    }
    // An Ad without an InLine child, such as a Wrapper-only ad, makes this throw
    // XmlPullParserException instead of returning.
    return VastDocument.Ad(inLine ?: throw XmlPullParserException("Ad without InLine", this, null))
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readInlineAd(): VastDocument.InlineAd {
    // Missing AdSystem or AdTitle elements fall back to empty strings rather than null.
    var adSystem = ""
    var adTitle = VastDocument.AdTitle("")
    val impressions = mutableListOf<VastDocument.Impression>()
    val errors = mutableListOf<String>()
    var creatives: VastDocument.Creatives? = null
    var adVerifications: VastDocument.AdVerifications? = null
    var extensions: VastDocument.Extensions? = null
    whileInTag("InLine") {
        // Impression and Error entries accumulate in document order. Every other known child keeps
        // only its last occurrence.
        when (name) {
            "AdSystem" -> adSystem = readText()
            "AdTitle" -> adTitle = VastDocument.AdTitle(readText())
            "Impression" -> impressions.add(readImpression())
            "Creatives" -> creatives = readCreatives()
            "AdVerifications" -> adVerifications = readAdVerifications()
            "Extensions" -> extensions = readExtensions()
            "Error" -> errors.add(readText())
            else -> skip()
        }
    }
    // Each Extension's verifications are concatenated in document order. For example, two
    // extensions holding 1 and 2 verifications give one list of 3. No Extensions element, or an
    // empty one, gives null, because reduceOrNull returns null on an empty list.
    val extensionAdVerifications = extensions
        ?.extension
        ?.map { it.adVerifications }
        ?.reduceOrNull { a, b -> a?.merging(b) }
    // Top-level verifications come first, followed by those from extensions. If there is no
    // top-level block, the extension result is used alone. If both are absent, the result is null.
    val allAdVerifications = adVerifications?.merging(extensionAdVerifications) ?: extensionAdVerifications
    // Creatives is mandatory here. An InLine without it throws XmlPullParserException.
    return VastDocument.InlineAd(adSystem, adTitle, impressions, creatives ?: throw XmlPullParserException("InLine without Creatives", this, null), allAdVerifications, errors, extensions)
}

/**
 * Builds a new AdVerifications whose list is this one's entries followed by other's. A null other
 * yields just this one's entries, and the receiver is not modified.
 */
fun VastDocument.AdVerifications.merging(other: VastDocument.AdVerifications?) =
    VastDocument.AdVerifications(adVerification + (other?.adVerification ?: emptyList()))

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readImpression(): VastDocument.Impression {
    // The id attribute must be read while the parser is still on the start tag. readText moves
    // past it.
    require(START_TAG, null, "Impression")
    val id = getAttributeValue(null, "id")
    // The trimmed element text becomes the URI. An empty element gives an empty string.
    val uri = readText()
    return VastDocument.Impression(uri, id)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readCreatives(): VastDocument.Creatives {
    val creatives = mutableListOf<VastDocument.Creative>()
    require(START_TAG, null, "Creatives")
    // This is the same child-walking pattern as whileInTag, written out in full.
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Creative") {
                creatives.add(readCreative())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "Creatives")
    return VastDocument.Creatives(creatives)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readCreative(): VastDocument.Creative {
    // Both stay null unless their element appears, so a Creative may carry neither.
    var linear: VastDocument.Linear? = null
    var companionAds: VastDocument.CompanionAds? = null
    whileInTag("Creative") {
        when (name) {
            "Linear" -> linear = readLinear()
            "CompanionAds" -> companionAds = readCompanionAds()
            else -> skip()
        }
    }
    return VastDocument.Creative(linear, companionAds)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readLinear(): VastDocument.Linear {
    // Duration stays null when absent. Tracking events and media files default to empty lists, so
    // callers can iterate them without null checks.
    var duration: VastDocument.Duration? = null
    var trackingEvents = VastDocument.TrackingEvents(emptyList())
    var videoClicks: VastDocument.VideoClicks? = null
    var mediaFiles = VastDocument.MediaFiles(emptyList())
    whileInTag("Linear") {
        when (name) {
            "Duration" -> duration = VastDocument.Duration(readText())
            "TrackingEvents" -> trackingEvents = readTrackingEvents()
            "VideoClicks" -> videoClicks = readVideoClicks()
            "MediaFiles" -> mediaFiles = readMediaFiles()
            else -> skip()
        }
    }
    return VastDocument.Linear(duration, trackingEvents, videoClicks, mediaFiles)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readTrackingEvents(): VastDocument.TrackingEvents {
    val trackings = mutableListOf<VastDocument.Tracking>()
    require(START_TAG, null, "TrackingEvents")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Tracking") {
                trackings.add(readTracking())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "TrackingEvents")
    return VastDocument.TrackingEvents(trackings)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readTracking(): VastDocument.Tracking {
    require(START_TAG, null, "Tracking")
    // A Tracking without an event attribute keeps a null event.
    val event = getAttributeValue(null, "event")
    val url = readText()
    return VastDocument.Tracking(url, event)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readVideoClicks(): VastDocument.VideoClicks {
    // A missing ClickThrough or ClickTracking yields an empty string. A repeated one keeps the
    // last value.
    var clickThrough = ""
    var clickTracking = ""
    whileInTag("VideoClicks") {
        when (name) {
            "ClickThrough" -> clickThrough = readText()
            "ClickTracking" -> clickTracking = readText()
            else -> skip()
        }
    }
    return VastDocument.VideoClicks(clickThrough, clickTracking)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readMediaFiles(): VastDocument.MediaFiles {
    val mediaFiles = mutableListOf<VastDocument.MediaFile>()
    require(START_TAG, null, "MediaFiles")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "MediaFile") {
                mediaFiles.add(readMediaFile())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "MediaFiles")
    return VastDocument.MediaFiles(mediaFiles)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readMediaFile(): VastDocument.MediaFile {
    // All attributes are captured before readText, because readText advances off the start tag and
    // they are no longer readable afterwards.
    val delivery = getAttributeValue(null, "delivery")
    val type = getAttributeValue(null, "type")
    val bitrate = getAttributeValue(null, "bitrate")
    val width = getAttributeValue(null, "width")
    val height = getAttributeValue(null, "height")
    val maintainAspectRatio = getAttributeValue(null, "maintainAspectRatio")
    val scalable = getAttributeValue(null, "scalable")
    val url = readText()

    // Numbers are parsed leniently. For example, bitrate="abc" gives null, and a missing or
    // non-numeric width or height gives 0. Booleans are true only for "true" in any letter case,
    // so maintainAspectRatio="yes" gives false, and an absent attribute gives null.
    return VastDocument.MediaFile(
        url = url,
        bitrate = bitrate?.toIntOrNull(),
        height = height?.toIntOrNull() ?: 0,
        width = width?.toIntOrNull() ?: 0,
        delivery = delivery,
        maintainAspectRatio = maintainAspectRatio?.toBoolean(),
        scalable = scalable?.toBoolean(),
        type = type
    )
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readCompanionAds(): VastDocument.CompanionAds {
    val companions = mutableListOf<VastDocument.CompanionAd>()
    require(START_TAG, null, "CompanionAds")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Companion") {
                companions.add(readCompanionAd())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "CompanionAds")
    return VastDocument.CompanionAds(companions)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readCompanionAd(): VastDocument.CompanionAd {
    // The attributes are read up front, while the parser still sits on the Companion start tag.
    val id = getAttributeValue(null, "id")
    val width = getAttributeValue(null, "width")
    val height = getAttributeValue(null, "height")
    var tracking = VastDocument.TrackingEvents(emptyList())
    val companionClickTracking: MutableList<String> = mutableListOf()

    // only one of these should be available
    var staticResource: VastDocument.StaticResource? = null
    // Each resource kind is stored independently. A repeated element of the same kind replaces the
    // earlier value.
    var iframeResource: String? = null
    var htmlResource: String? = null

    var companionClickThrough: String? = null
    // CompanionClickTracking values accumulate in order. The click-through, tracking events and
    // resources keep only their last occurrence.
    whileInTag("Companion") {
        when (name) {
            "CompanionClickTracking" -> companionClickTracking.add(readText())
            "CompanionClickThrough" -> companionClickThrough = readText()
            "TrackingEvents" -> tracking = readTrackingEvents()
            "StaticResource" -> staticResource = readStaticResource()
            "HTMLResource" -> htmlResource = readText()
            "IFrameResource" -> iframeResource = readText()
            else -> skip()
        }
    }

    // A missing or non-numeric width or height becomes 0, the same as for media files.
    return VastDocument.CompanionAd(
        id,
        tracking,
        companionClickThrough,
        companionClickTracking,
        staticResource,
        iframeResource,
        htmlResource,
        width = width?.toIntOrNull() ?: 0,
        height = height?.toIntOrNull() ?: 0,
    )
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readStaticResource(): VastDocument.StaticResource {
    // creativeType is taken before readText moves the parser off the start tag, and is null when
    // absent.
    val creativeType = getAttributeValue(null, "creativeType")
    return VastDocument.StaticResource(readText(), creativeType)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readAdVerifications(): VastDocument.AdVerifications {
    val verifications = mutableListOf<VastDocument.AdVerification>()
    require(START_TAG, null, "AdVerifications")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Verification") {
                verifications.add(readAdVerification())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "AdVerifications")
    return VastDocument.AdVerifications(verifications)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readAdVerification(): VastDocument.AdVerification {
    // Unlike in Linear, trackingEvents stays null rather than empty when a Verification has no
    // TrackingEvents child.
    val vendor = getAttributeValue(null, "vendor")
    val javaScriptResources = mutableListOf<VastDocument.JavascriptResource>()
    var trackingEvents: VastDocument.TrackingEvents? = null
    var verificationParameters: String? = null
    whileInTag("Verification") {
        when (name) {
            "JavaScriptResource" -> javaScriptResources.add(readJavascriptResource())
            "VerificationParameters" -> verificationParameters = readText()
            "TrackingEvents" -> trackingEvents = readTrackingEvents()
            else -> skip()
        }
    }
    return VastDocument.AdVerification(javaScriptResources, trackingEvents, vendor, verificationParameters)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readJavascriptResource(): VastDocument.JavascriptResource {
    val apiFramework = getAttributeValue(null, "apiFramework")
    // An absent browserOptional, or any value other than "true" in any letter case, results in
    // false.
    val browserOptional = getAttributeValue(null, "browserOptional")
    return VastDocument.JavascriptResource(
        apiFramework = apiFramework,
        browserOptional = browserOptional?.toBoolean() ?: false,
        javascriptUri = readText()
    )
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readExtensions(): VastDocument.Extensions {
    val extensions = mutableListOf<VastDocument.Extension>()
    require(START_TAG, null, "Extensions")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "Extension") {
                extensions.add(readExtension())
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "Extensions")
    return VastDocument.Extensions(extensions)
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.readExtension(): VastDocument.Extension {
    // type is read before the name check, while the parser is on the start tag, and is null when
    // absent.
    val type = getAttributeValue(null, "type")
    val adVerifications = mutableListOf<VastDocument.AdVerification>()
    require(START_TAG, null, "Extension")
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            if (name == "AdVerifications") {
                // Several AdVerifications blocks inside one Extension are flattened into a single
                // list. Every other child is skipped.
                adVerifications.addAll(readAdVerifications().adVerification)
            } else {
                skip()
            }
        }
    }
    require(END_TAG, null, "Extension")
    return VastDocument.Extension(type, VastDocument.AdVerifications(adVerifications))
}

@Throws(IOException::class, XmlPullParserException::class)
private fun XmlPullParser.readText(): String {
    // next() moves inside the element, and CDATA content is also reported as TEXT here. For
    // example, "<AdTitle> Demo </AdTitle>" gives "Demo", and nextTag then lands on the end tag. An
    // empty element makes next() return END_TAG directly, so the result is "" with the parser
    // already on the end tag.
    return if (next() == TEXT) {
        val result = text.trim()
        nextTag()
        result
    } else ""
}

@Throws(XmlPullParserException::class, IOException::class)
private fun XmlPullParser.skip() {
    // The caller must be on a start tag. Depth counts nested open elements. For example, with
    // <a><b/></a>: start at 1, <b> gives 2, </b> gives 1, </a> gives 0. The loop stops with the
    // parser on a's end tag.
    if (eventType != START_TAG) throw IllegalStateException()
    var depth = 1
    while (depth != 0) {
        when (next()) {
            END_TAG -> depth--
            START_TAG -> depth++
        }
    }
}

@Throws(IOException::class, XmlPullParserException::class)
private inline fun XmlPullParser.whileInTag(tagName: String, action: () -> Unit) {
    // This confirms that the parser is on tagName's start tag before any child is visited.
    require(START_TAG, null, tagName)
    // Any END_TAG ends the loop. An action that left a child's end tag unconsumed would therefore
    // stop the walk early, and the check below would then fail on the name.
    while (next() != END_TAG) {
        if (eventType == START_TAG) {
            action()
        }
    }
    // This confirms that the loop stopped on this element's own end tag, and throws
    // XmlPullParserException otherwise.
    require(END_TAG, null, tagName)
}
