/*
 * Builds the full-screen ad view in code from the presentation held in the companion's slot.
 * onCreate takes the pending VastPresentation and moves its web view into a black FrameLayout. It
 * stacks transparent tap catchers and the controls above the web view and hands those controls to
 * the listener. It then mirrors uiState onto their visibility for as long as the activity lives.
 * Every user action goes to the presentation's listener; the activity itself only decides which
 * views are shown.
 */
package io.cloudx.sdk.internal.renderer.vast

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import io.cloudx.sdk.internal.renderer.CloseButton
import io.cloudx.sdk.internal.renderer.FullscreenPresentationSlot
import io.cloudx.sdk.internal.renderer.padForSafeArea
import kotlinx.coroutines.launch

/**
 * Full-screen activity hosting a [VastPresentation]: the video web view, with the countdown, skip,
 * close and call-to-action controls over it as the presentation's UI state says, and the taps on
 * the video or an end card. [show] launches it and returns once it is dismissed.
 */
internal class VastAdActivity : ComponentActivity() {

    private var presentationId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is kept so that onDestroy reports against the presentation this instance was
        // created for.
        presentationId = slot.onActivityCreated(this)
        // With no pending presentation there is nothing to show, so the activity finishes before
        // building any views.
        val presentation = slot.currentPayload ?: run {
            finish()
            return
        }
        val listener = presentation.listener
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val webView = presentation.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.visibility = View.VISIBLE
        root.addView(webView, matchParent())

        val videoTapCatcher = View(this).apply { setOnClickListener { listener.onVideoClick() } }
        val endCardTapCatcher = View(this).apply { setOnClickListener { listener.onEndCardClick() } }
        // Children added later sit on top. The end-card catcher covers the video catcher, and the
        // controls added after both stay tappable above them.
        root.addView(videoTapCatcher, matchParent())
        root.addView(endCardTapCatcher, matchParent())
        val countdown = TextView(this).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            setPadding(24, 12, 24, 12)
        }
        root.addView(countdown, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START))
        val skip = Button(this).apply {
            text = "Skip"
            setOnClickListener { listener.onSkip() }
        }
        // Skip and close share the top-end corner, but the uiState mapping never shows both,
        // because skip is hidden whenever close is shown.
        root.addView(skip, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.END))
        val close = CloseButton(this, onClose = { listener.onClose() })
        root.addView(close, FrameLayout.LayoutParams(close.sizePx, close.sizePx, Gravity.TOP or Gravity.END))
        val cta = presentation.ctaText?.let { ctaText ->
            Button(this).apply {
                text = ctaText
                setOnClickListener { listener.onCtaClick() }
            }.also { root.addView(it, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM or Gravity.END)) }
        }

        requestedOrientation = when (presentation.orientation) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        root.padForSafeArea()
        setContentView(root)
        listener.onControlsReady(VastOverlayControls(close, countdown, skip, cta, videoTapCatcher, endCardTapCatcher))

        lifecycleScope.launch {
            presentation.uiState.collect { state ->
                countdown.text = state.remainingSeconds?.toString().orEmpty()
                countdown.visibility = if (state.remainingSeconds != null) View.VISIBLE else View.GONE
                close.visibility = if (state.interstitialDismissible) View.VISIBLE else View.GONE
                skip.visibility = if (state.skippable && !state.interstitialDismissible) View.VISIBLE else View.GONE
                // The call-to-action button shows for either flag, but taps on the end card are
                // caught only when showClickableCta is set.
                cta?.visibility = if (state.showCta || state.showClickableCta) View.VISIBLE else View.GONE
                videoTapCatcher.visibility = if (state.videoClickable) View.VISIBLE else View.GONE
                endCardTapCatcher.visibility = if (state.showClickableCta) View.VISIBLE else View.GONE
            }
        }
        // Back closes once closing is allowed, skips while skipping is, and is ignored otherwise.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The handler reads the current uiState value directly. When neither case applies, the
            // press is still consumed, so the activity stays open.
            override fun handleOnBackPressed() {
                val state = presentation.uiState.value
                when {
                    state.interstitialDismissible -> listener.onClose()
                    state.skippable -> listener.onSkip()
                }
            }
        })
        listener.onVisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when Android destroys the activity only to recreate it, such as on
        // a configuration change.
        slot.onActivityDestroyed(this, presentationId, isFinishing)
    }

    private fun matchParent() = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    companion object {
        private const val WRAP = FrameLayout.LayoutParams.WRAP_CONTENT
        // A single slot, shared by every instance, holds the presentation being shown.
        private val slot = FullscreenPresentationSlot<VastPresentation>(VastAdActivity::class.java)

        suspend fun show(context: Context, presentation: VastPresentation) = slot.show(context, presentation)

        fun dismissCurrent(): Boolean = slot.dismissCurrent()
    }
}
