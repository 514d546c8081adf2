/*
 * Works out the device's full screen size once and caches it as a ScreenInfo. The Android version
 * reported by BuildInfoProvider picks the path: on R and later it reads the window manager's
 * maximum window bounds, and on older releases it reads the default display's real metrics. In
 * both paths the dp sizes come from pxToDp with the same density that is reported. The first read
 * of screenInfo does the work, and later reads return the cached value.
 */
package io.cloudx.sdk.internal.screen

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.pxToDp

@Suppress("unused")
internal class ScreenInfoProvider(
    private val context: Context,
    private val buildInfo: BuildInfoProvider
) {

    companion object {
        private val singleton = ContextSingleton { context: Context ->
            ScreenInfoProvider(context, BuildInfoProvider())
        }

        /**
         * Callers get the provider through singleton.get, which builds it from the given context
         * with a fresh BuildInfoProvider.
         */
        fun instance(context: Context): ScreenInfoProvider = singleton.get(context)
    }

    /**
     * The lazy delegate computes the value once, on first access, and keeps it for the provider's
     * lifetime, so later screen rotation or resizing is not reflected.
     */
    val screenInfo: ScreenInfo by lazy { computeScreenInfo() }

    @SuppressLint("NewApi")
    private fun computeScreenInfo(): ScreenInfo {
        // The !! throws if the context cannot supply a WindowManager.
        val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)!!
        return if (buildInfo.isAtLeastR) {
            getScreenInfoModernApi(windowManager, context)
        } else {
            getScreenInfoLegacyApi(windowManager)
        }
    }

    private fun getScreenInfoLegacyApi(windowManager: WindowManager): ScreenInfo {
        val metrics = DisplayMetrics()
        val defaultDisplay = windowManager.defaultDisplay
        if (defaultDisplay != null) {
            // getRealMetrics reports the whole display, including areas taken by system bars.
            defaultDisplay.getRealMetrics(metrics)
        } else {
            // With no default display, it falls back to the resource metrics, which may exclude
            // system decorations.
            metrics.setTo(context.resources.displayMetrics)
        }

        return ScreenInfo(
            widthPx = metrics.widthPixels,
            heightPx = metrics.heightPixels,
            widthDp = pxToDp(metrics.widthPixels, metrics.density),
            heightDp = pxToDp(metrics.heightPixels, metrics.density),
            densityDpi = metrics.densityDpi,
            density = metrics.density
        )
    }

    private fun getScreenInfoModernApi(
        windowManager: WindowManager,
        context: Context
    ): ScreenInfo {
        // The bounds carry only pixels, so density and densityDpi are read separately from the
        // context's resources.
        val bounds = windowManager.maximumWindowMetrics.bounds
        val displayMetrics = context.resources.displayMetrics
        val densityDpi = displayMetrics.densityDpi
        val density = displayMetrics.density

        return ScreenInfo(
            widthPx = bounds.width(),
            heightPx = bounds.height(),
            widthDp = pxToDp(bounds.width(), density),
            heightDp = pxToDp(bounds.height(), density),
            densityDpi = densityDpi,
            density = density
        )
    }
}
