/*
 * Chooses and displays a companion (end card) for a VAST ad inside a NimbusAdView. On construction
 * it collects and sorts the document's companions and picks the first static one. When that static
 * resource can render natively, it starts fetching the image on the IO dispatcher right away.
 * showCompanion later does one of three things: inflates the default end card, shows the preloaded
 * bitmap as an ImageView, or renders HTML markup through a StaticAdRenderer. Clicks on any of
 * these open the first sorted companion's click-through, and destroy releases the controller kept
 * from the HTML path.
 */
package com.valtator.render

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.collection.SimpleArrayMap

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.util.Macro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

internal class CompanionController(
    val ad: NimbusAd,
    val document: VastDocument,
    val scope: CoroutineScope,
) {
    /**
     * Created only on first use, which in this class happens only when preloadStatic starts a
     * fetch.
     */
    private val okHttpClient by lazy { OkHttpClient() }
    /**
     * Companions from every creative, ordered by fit to the ad's width and height; empty when the
     * document has no inline ad, so later lookups must allow for none.
     */
    private val companions = document.ad?.inlineAd?.creatives?.creatives.orEmpty()
        .flatMap { it.companions }
        .sortByAspectRatioAndResourceType(ad.width(), ad.height())

    /**
     * First companion in sorted order whose resource is static; null when none is, and then no
     * preload happens.
     */
    private val staticCompanion = companions.firstOrNull {
        when (val resource = it.toCompanionResource()) {
            is VastCompanionResource.Static -> return@firstOrNull true
            else -> false
        }
    }
    /**
     * Runs during construction, so the fetch can already be under way before showCompanion awaits
     * it; null when there is no natively renderable static resource.
     */
    private val staticPreload = preloadStatic()

    // Only the injected fallback companion is present
    private val isDefaultCompanion = companions.all { it.id == "nimbus-injected" }
    /**
     * Set when the HTML companion finishes rendering; destroy releases and clears it.
     */
    internal var staticController: AdController? = null

    /**
     * Used when no preloaded bitmap is available: takes markup from the first companion that has
     * any, and with no markup at all shows the default end card instead.
     */
    private fun renderWebViewCompanion(adView: NimbusAdView, macros: Map<Macro, String>, listener: Listener): Job {
        return scope.launch(Dispatchers.Main) {
            val html = companions.firstNotNullOfOrNull { it.getMarkup() }
            if (html != null) {
                // Finds a registered renderer by its class rather than by key, creating a fresh
                // StaticAdRenderer when none is installed.
                val companionRenderer = Renderer.INLINE.firstValueOrNull { it is StaticAdRenderer } as? StaticAdRenderer
                    ?: StaticAdRenderer()
                // Failures go only to the companion listener; success stores the controller and
                // fires creativeView with the caller's macros.
                companionRenderer.render(CompanionNimbusAd(ad, html), adView, false, object : Renderer.Listener, NimbusError.Listener {
                    override fun onAdRendered(controller: AdController) {
                        staticController = controller
                        fireEvent(document, VastDocument.TrackingEvent.creativeView, macros)
                    }

                    override fun onError(error: NimbusError) {
                        listener.onCompanionError(error)
                    }
                })
            } else showDefaultCompanion(adView, listener)
        }
    }

    /**
     * Linear scan over the map's values in index order, returning the first match, or null for an
     * empty map.
     */
    private inline fun <K, T> SimpleArrayMap<K, T>.firstValueOrNull(predicate: (T) -> Boolean): T? {
        for (i in 0 until size()) {
            val value = valueAt(i)
            if (predicate(value)) return value
        }
        return null
    }

    /**
     * The Deferred's Result is a success holding null when the response has no body or
     * BitmapFactory cannot decode it; thrown network or I/O errors become a failed Result and fire
     * cantFetchCompanionResource.
     */
    private fun preloadStatic(): Deferred<Result<Bitmap?>>? {
        val staticResource = staticCompanion?.run {
            when (val resource = toCompanionResource()) {
                is VastCompanionResource.Static -> resource
                else -> null
            }
        }

        // Only static resources marked canRenderNative are fetched; otherwise the await in
        // showCompanion yields null and the HTML path is taken.
        return if (staticResource != null && staticResource.canRenderNative) {
            scope.async(Dispatchers.IO) {
                runCatching {
                    okHttpClient.newCall(Request.Builder().url(staticResource.url).get().build())
                        .execute()
                        .use {
                            // use closes the response once decoding has finished.
                            it.body?.byteStream()?.let { stream -> BitmapFactory.decodeStream(stream) }
                        }
                }.onFailure {
                    fireError(document, VastError.cantFetchCompanionResource)
                }
            }
        } else null
    }

    /**
     * Adds the image on the main thread, centered and sized to the static companion's width and
     * height, falling back to MATCH_PARENT for either when it is null.
     */
    private fun showStaticCompanion(
        bitmap: Bitmap,
        adView: NimbusAdView,
        macros: Map<Macro, String>,
        listener: Listener,
    ) = scope.launch(Dispatchers.Main) {
        adView.addView(
            ImageView(adView.context).apply {
                setImageBitmap(bitmap)
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(
                    staticCompanion?.width ?: MATCH_PARENT,
                    staticCompanion?.height ?: MATCH_PARENT,
                    Gravity.CENTER
                )

                setOnClickListener {
                    handleCompanionClick(adView, listener)
                }
            }
        )

        fireEvent(document, VastDocument.TrackingEvent.creativeView, macros)
    }

    /**
     * Default-only documents get the end card immediately; otherwise a coroutine waits for the
     * preload and shows the bitmap if one decoded, else the HTML companion. Exceptions thrown
     * synchronously here are reported to the listener as RENDERER_ERROR.
     */
    internal fun showCompanion(adView: NimbusAdView, macros: Map<Macro, String>, listener: Listener) = runCatching {
        when {
            isDefaultCompanion -> showDefaultCompanion(adView, listener)
            else -> scope.launch(Dispatchers.IO) {
                // A missing preload, a failed fetch and an undecodable image all give null here.
                val bitmap = staticPreload?.await()?.getOrNull()
                if (bitmap != null) showStaticCompanion(bitmap, adView, macros, listener)
                else renderWebViewCompanion(adView, macros, listener)
            }
        }
    }.onFailure {
        listener.onCompanionError(
            NimbusError(
                NimbusError.ErrorType.RENDERER_ERROR,
                "Error rendering companion ad",
                it
            )
        )
    }

    private fun showDefaultCompanion(adView: NimbusAdView, listener: Listener) {
        // Inflated without attaching so it can be inserted at a chosen child index below.
        val companionView = LayoutInflater.from(adView.context).inflate(R.layout.nimbus_endcard, adView, false)
        val learnMoreText = companionView.findViewById<View>(R.id.nimbus_learn_more)
        learnMoreText.setOnClickListener { handleCompanionClick(adView, listener) }
        // Index 1 places the end card right after the ad view's first child, filling the whole
        // view.
        adView.addView(companionView, 1, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun handleCompanionClick(adView: NimbusAdView, listener: Listener) {
        // Always uses the first sorted companion's click-through; a null URL or no companion
        // still builds the intent with no data.
        Intent(Intent.ACTION_VIEW, companions.firstOrNull()?.clickThrough?.let { Uri.parse(it) })
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }.run {
                // The activity is started and the click reported only when some app can handle the
                // intent; otherwise nothing happens.
                if (resolveActivity(adView.context.packageManager) != null) {
                    adView.context.startActivity(this)
                    listener.onCompanionClicked()
                }
            }
    }

    /**
     * Only the HTML path's controller is released; views added by the other paths remain in the ad
     * view.
     */
    internal fun destroy() {
        staticController?.destroy()
        staticController = null
    }

    /**
     * Callbacks through which the companion reports render failures and click-throughs.
     */
    interface Listener {
        fun onCompanionError(error: NimbusError)
        fun onCompanionClicked()
    }
}
