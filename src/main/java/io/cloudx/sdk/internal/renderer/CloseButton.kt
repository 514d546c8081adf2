package io.cloudx.sdk.internal.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.widget.Button
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * The close button ("✕") rendered over the ad, with optional delayed reveal (`revealAfter`).
 *
 * [isCloseable] reflects whether the user can actually close the ad right now.
 *
 * All geometry comes from [CloseButtonMetrics]; this class only builds the button.
 */
@SuppressLint("ViewConstructor")
internal class CloseButton(
    context: Context,
    onClose: () -> Unit,
) : Button(context) {

    val sizePx: Int = CloseButtonMetrics.sizePx(context.resources.displayMetrics.density)

    /**
     * Whether the user can close the ad right now. Flips `false` when the button is
     * concealed and `true` on reveal.
     */
    var isCloseable: Boolean = true

    init {
        text = GLYPH
        setTextColor(Color.WHITE)
        setTextSize(GLYPH_SIZE_SP)
        setTypeface(Typeface.DEFAULT_BOLD)
        // No font padding and zero view padding keep the glyph centred in the disc.
        includeFontPadding = false
        setPadding(0, 0, 0, 0)
        // Removes the Button's default press and elevation animation so the flat scrim stays as
        // drawn.
        stateListAnimator = null

        // Circular scrim; the InsetDrawable shrinks the filled disc inside the 50dp tap target
        // so it renders as a ~40dp visual button.
        val disc = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(SCRIM_COLOR)
        }
        // At density 2.0, inset = (50 - 40) / 2 * 2 = 10 px per side, which draws an 80 px disc
        // inside the 100 px frame.
        val insetPx = CloseButtonMetrics.insetPx(context.resources.displayMetrics.density)
        background = InsetDrawable(disc, insetPx, insetPx, insetPx, insetPx)

        contentDescription = DESCRIPTION
        setOnClickListener { onClose() }
    }

    /** Conceal the button until [revealAfter] re-shows it. */
    fun conceal() {
        isCloseable = false
        visibility = INVISIBLE
    }

    /**
     * Conceal immediately, then re-show this button after [delay], running the timer on
     * [scope]. No-op if [delay] is not positive.
     */
    fun revealAfter(delay: Duration, scope: CoroutineScope) {
        // A zero or negative delay changes nothing, so a button already concealed by conceal()
        // stays concealed.
        if (!delay.isPositive()) return
        isCloseable = false
        visibility = INVISIBLE
        // The coroutine changes view state, so the scope must dispatch on the main thread.
        scope.launch {
            delay(delay)
            visibility = VISIBLE
            isCloseable = true
        }
    }

    companion object {
        private const val GLYPH = "✕"
        private const val GLYPH_SIZE_SP = 18f
        private val SCRIM_COLOR: Int = Color.argb(0x80, 0, 0, 0)
        private const val DESCRIPTION = "Close ad"
    }
}
