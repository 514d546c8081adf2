/*
 * Reads the player markup asset once as UTF-8 and caches the text.
 */
package io.cloudx.sdk.internal.renderer.vast

import android.content.Context

// The player markup asset, cached after first read.
internal object VastVideoHtmlAsset {
    private const val ASSET_NAME = "cloudx_vast_video.html"

    @Volatile
    private var cachedTemplate: String? = null

    fun load(context: Context): String {
        // Lock-free fast path; the recheck under the lock stops concurrent first calls reading the
        // asset twice.
        cachedTemplate?.let { return it }
        return synchronized(this) {
            cachedTemplate ?: context.assets.open(ASSET_NAME)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
                .also { cachedTemplate = it }
        }
    }
}
