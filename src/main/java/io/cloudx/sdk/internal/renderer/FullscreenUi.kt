package io.cloudx.sdk.internal.renderer

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the receiving view by its system-bars / display-cutout insets.
 * The listener consumes the insets.
 */
internal fun View.padForSafeArea() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(),
        )
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        // Consuming the insets keeps child views from receiving them and padding a second time.
        WindowInsetsCompat.CONSUMED
    }
    // Triggers a dispatch so the padding applies without waiting for an inset change.
    ViewCompat.requestApplyInsets(this)
}
