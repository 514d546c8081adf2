/*
 * Builds a dark translucent FrameLayout with a large white indeterminate spinner centred in it.
 * All setup happens in the constructor, so the view is ready as soon as it is created.
 */
package io.cloudx.sdk.internal.renderer

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Translucent overlay with a centered indeterminate spinner.
 */
internal class LoadingOverlay(context: Context) : FrameLayout(context) {
    companion object {
        private val BACKDROP_COLOR = Color.argb(179, 0, 0, 0) // ~70% black scrim
    }

    init {
        setBackgroundColor(BACKDROP_COLOR)
        // The style attribute selects the platform's large progress bar, and the white tint keeps
        // it visible on the dark backdrop.
        val spinner = ProgressBar(context, null, android.R.attr.progressBarStyleLarge).apply {
            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        }
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size, centred however
        // large the overlay is laid out.
        addView(
            spinner,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ),
        )
    }
}
