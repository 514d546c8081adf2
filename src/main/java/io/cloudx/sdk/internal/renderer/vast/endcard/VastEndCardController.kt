package io.cloudx.sdk.internal.renderer.vast.endcard

import io.cloudx.sdk.internal.bid.DoubleEndCardConfig
import io.cloudx.sdk.internal.renderer.vast.VastAd
import io.cloudx.sdk.internal.renderer.vast.VastCompanion
import io.cloudx.sdk.internal.renderer.vast.VastTrackingEvent

/**
 * Ordered end-card decision for one resolved [VastAd]:
 *  1. the best-fitting VAST `<Companion>` with a usable creative resource, if any;
 *  2. then the [DoubleEndCardConfig] card, when the config carries an app name or icon;
 *  3. neither → empty list (no end-card surface).
 *
 * The companion whose pixel area is closest to the screen's wins (ties broken by the
 * lexicographically-smaller creative URL so the pick is deterministic; see [selectCompanion]).
 */
internal class VastEndCardController(
    vastAd: VastAd,
    decConfig: DoubleEndCardConfig?,
    screenWidthPx: Int,
    screenHeightPx: Int,
) {

    /**
     * One renderable end-card screen. [html] is a complete end-card document.
     * [clickThroughUrl] is the click target (may be null). [creativeViewUrls] are the
     * companion's `creativeView` trackers; [clickTrackingUrls] are its click trackers.
     *
     * [routesCreativeClick] — true when this card's [html] hosts a companion HTML or iframe
     * creative; false for static-image companions and for the double end card.
     */
    data class EndCard(
        val html: String,
        val clickThroughUrl: String?,
        val clickTrackingUrls: List<String>,
        val creativeViewUrls: List<String>,
        /** [KIND_COMPANION] or [KIND_DEC]. */
        val kind: String,
        val routesCreativeClick: Boolean,
    )

    /** End cards in display order: the companion card first, then the double end card. */
    val cards: List<EndCard>

    /**
     * The cards are built in display order: the companion first, then the double end card. The
     * list has between zero and two entries.
     */
    init {
        cards = buildList {
            selectCompanion(vastAd.companions, screenWidthPx, screenHeightPx)?.let { companion ->
                add(
                    EndCard(
                        html = companionHtml(companion),
                        clickThroughUrl = companion.clickThroughUrl,
                        clickTrackingUrls = companion.clickTrackingUrls,
                        creativeViewUrls = companion.trackingEvents[VastTrackingEvent.CREATIVE_VIEW]
                            .orEmpty(),
                        kind = KIND_COMPANION,
                        // Only HTML and iframe companions route creative taps.
                        routesCreativeClick = companion.htmlResource != null ||
                            companion.iframeResourceUrl != null,
                    ),
                )
            }
            // A double end card without app name and icon is not shown.
            decConfig
                ?.takeIf { dec -> dec.appName != null || dec.appIconUrl != null }
                ?.let { dec ->
                    add(
                        EndCard(
                            html = decHtml(dec),
                            clickThroughUrl = dec.clickThrough,
                            clickTrackingUrls = emptyList(),
                            creativeViewUrls = emptyList(),
                            kind = KIND_DEC,
                            routesCreativeClick = false,
                        ),
                    )
                }

        }
    }

    /** Card at [index], or null past the end. */
    fun cardAt(index: Int): EndCard? = cards.getOrNull(index)

    companion object {
        const val KIND_COMPANION = "companion"
        const val KIND_DEC = "dec"

        /**
         * Pick the end-card companion best fitting [screenWidthPx]x[screenHeightPx]:
         * smallest absolute pixel-area difference; creative URL breaks ties deterministically.
         * Companions with no creative surface (no static/iframe/html resource) are unusable.
         */
        fun selectCompanion(
            companions: List<VastCompanion>,
            screenWidthPx: Int,
            screenHeightPx: Int,
        ): VastCompanion? = companions
            .filter { it.staticResourceUrl != null || it.htmlResource != null || it.iframeResourceUrl != null }
            .minWithOrNull(
                compareBy<VastCompanion>(
                    { companion ->
                        if (companion.widthPx > 0 && companion.heightPx > 0) {
                            // Both areas are computed in Long so that a product such as 50000 x
                            // 50000 does not overflow Int. For example, a 320x480 companion on a
                            // 1080x1920 screen gives |153600 - 2073600| = 1919999... more exactly
                            // 1920000.
                            kotlin.math.abs(
                                companion.widthPx.toLong() * companion.heightPx -
                                    screenWidthPx.toLong() * screenHeightPx,
                            )
                        } else {
                            // Companions with a missing or non-positive size sort after every
                            // sized one, but they are still picked when nothing else is usable.
                            Long.MAX_VALUE
                        }
                    },
                    { it.staticResourceUrl ?: it.htmlResource ?: it.iframeResourceUrl ?: "" },
                ),
            )

        /** Wraps the companion's HTML, iframe or static resource into one end-card document. */
        fun companionHtml(companion: VastCompanion): String = when {
            // The resource order is HTML, then iframe, then static. This matches the order used
            // for the tie-break key in selectCompanion, so a companion is keyed by the same
            // resource it is rendered with.
            companion.htmlResource != null -> wrapEndCardBody(companion.htmlResource)
            companion.iframeResourceUrl != null -> {
                val src = htmlEscape(companion.iframeResourceUrl)
                wrapEndCardBody(
                    """<iframe src="$src" frameborder="0" scrolling="no" style="border:0;margin:0;width:100%;height:100%;"></iframe>""",
                )
            }
            else -> { // staticResource
                // Reaching this branch with a null static URL is not possible for a selected
                // companion, because the filter requires at least one resource. The fallback only
                // matters when this function is called directly.
                val src = htmlEscape(companion.staticResourceUrl ?: "")
                // A null or non-matching MIME type falls through to an image. Any type containing
                // "javascript" in any case, such as "application/x-javascript", is loaded as a
                // script inside a sandboxed frame.
                if (companion.staticResourceMimeType.isJavaScriptCreative()) {
                    // The script tag is escaped a second time because it sits inside the srcdoc
                    // attribute; the frame parser decodes one level, so the inner src stays
                    // escaped once. Without this, a quote in the URL would end srcdoc early.
                    val wrapped = htmlEscape("""<script src="$src"></script>""")
                    wrapEndCardBody(
                        """<iframe sandbox="allow-scripts" srcdoc="$wrapped" frameborder="0" scrolling="no" style="border:0;margin:0;width:100%;height:100%;"></iframe>""",
                    )
                } else {
                    wrapEndCardBody("""<img src="$src" alt="${htmlEscape(companion.altText.orEmpty())}" style="max-width:100%;max-height:100%;object-fit:contain;">""")
                }
            }
        }

        /**
         * Double end card: app icon, app name and CTA text taken from the config.
         */
        fun decHtml(dec: DoubleEndCardConfig): String {
            // Each missing field contributes an empty string, so the card still renders with just
            // a name or just an icon. The init block requires at least one of these two.
            val icon = dec.appIconUrl?.let { """<img src="${htmlEscape(it)}" alt="" """ +
                """style="width:96px;height:96px;border-radius:20px;">""" }.orEmpty()
            val name = dec.appName?.let { "<h1>${htmlEscape(it)}</h1>" }.orEmpty()
            val cta = dec.ctaText?.let { """<div class="cta">${htmlEscape(it)}</div>""" }.orEmpty()
            return wrapEndCardBody(
                body = """<div class="dec">$icon$name$cta</div>""",
                extraCss = """
                    .dec{display:flex;flex-direction:column;align-items:center;gap:16px;color:#fff;
                         font-family:sans-serif;text-align:center;}
                    .dec h1{font-size:22px;margin:0;}
                    .cta{background:#fff;color:#000;border-radius:24px;padding:12px 32px;
                         font-size:16px;font-weight:bold;}
                """.trimIndent(),
            )
        }

        // The ampersand must be replaced first. Otherwise the entities produced by the later
        // replacements would be escaped again, for example "<" would become "&amp;lt;".
        fun htmlEscape(value: String): String = value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")

        fun String?.isJavaScriptCreative(): Boolean =
            this?.contains("javascript", ignoreCase = true) == true

        // The shared shell fills the viewport with a black background and no scrolling, and
        // centers the body. Any extraCss is appended after the base rules, so it can override
        // them.
        fun wrapEndCardBody(body: String, extraCss: String = ""): String = """
            <!doctype html>
            <html>
            <head>
            <meta name="viewport" content="width=device-width, initial-scale=1, user-scalable=no">
            <style>
            html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden;}
            body{display:flex;align-items:center;justify-content:center;}
            $extraCss
            </style>
            </head>
            <body>$body</body>
            </html>
        """.trimIndent()
    }
}
