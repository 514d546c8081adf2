/*
 * Renders the video player page from a template, supplying values for the video URL, default
 * muting and the bridge name.
 */
package io.cloudx.sdk.internal.renderer.vast

import android.content.Context
import io.cloudx.sdk.internal.renderer.renderJsTemplate

object VastVideoHtml {

    /**
     * Omitting template reads the cached asset; passing one skips that read.
     */
    fun build(
        context: Context,
        videoUrl: String,
        mutedByDefault: Boolean,
        template: String = VastVideoHtmlAsset.load(context),
    ): String {
        return renderJsTemplate(
            template,
            mapOf(
                "VIDEO_URL" to videoUrl,
                // Bare boolean-attribute fragment; empty when not muted by default.
                "MUTED_ATTRIBUTE" to if (mutedByDefault) "muted" else "",
                "BRIDGE_NAME" to "CloudXVASTBridge",
            ),
        )
    }
}
