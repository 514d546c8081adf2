/*
 * Binds a native ad image asset to an ImageView, preferring a ready drawable and otherwise
 * decoding a local file in the background. bind stores the accepted URI in a view tag. The decode
 * on the IO scope first reads the file's bounds. It then picks a power-of-two sample size against
 * the view's size or a screen-based fallback. It posts the bitmap on the main thread only if the
 * tag still holds that URI. Rejected or drawable assets clear the tag, so an older pending decode
 * discards its result.
 */
package io.cloudx.sdk.internal.ads.nativead

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import io.cloudx.sdk.CloudXNativeAdImage
import io.cloudx.sdk.R
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.withMainContext
import java.util.Locale
import kotlinx.coroutines.launch

internal object NativeImageAssetBinder {
    /**
     * One IO coroutine scope, shared by every decode launched from this singleton.
     */
    private val scope = ThreadUtils.createIOScope("NativeImageAssetBinder")

    // Largest power-of-two sample size that keeps at least one dimension at or above the target.
    internal fun calculateInSampleSize(
        imageWidth: Int,
        imageHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
    ): Int {
        var inSampleSize = 1
        if (imageHeight > targetHeight || imageWidth > targetWidth) {
            // Example: a 4000x3000 image with a 1000x1000 target doubles to 2 and 4, since width
            // still reaches 1000. At 8 it gives 500x375, so the loop stops at 4 and decoding
            // yields 1000x750.
            while (imageHeight / (inSampleSize * 2) >= targetHeight || imageWidth / (inSampleSize * 2) >= targetWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Returns true when a drawable was set or a local-file decode was scheduled; a scheduled
     * bitmap arrives later, or never if decoding fails.
     */
    fun bind(imageView: ImageView?, image: CloudXNativeAdImage?): Boolean {
        if (imageView == null) {
            return false
        }
        if (image == null) {
            // Clearing the tag makes an in-flight decode for this view drop its result instead of
            // overwriting newer content.
            clearPendingUri(imageView)
            return false
        }

        val drawable = image.drawable
        if (drawable != null) {
            clearPendingUri(imageView)
            imageView.setImageDrawable(drawable)
            return true
        }

        val uri = image.uri
        if (uri == null || !isLocalUri(uri)) {
            clearPendingUri(imageView)
            return false
        }

        // The tag is set before scheduling so the decode callback can confirm it is still the
        // latest request for this view.
        imageView.setTag(R.id.cloudx_native_image_asset_uri, uri)
        setAndDownscaleImageUri(imageView, uri)
        return true
    }

    private fun clearPendingUri(imageView: ImageView) {
        imageView.setTag(R.id.cloudx_native_image_asset_uri, null)
    }

    // Only "file" URIs, or scheme-less absolute paths, are treated as local.
    internal fun isLocalUri(uri: Uri): Boolean {
        return when (uri.scheme?.lowercase(Locale.US)) {
            null, "" -> uri.path?.startsWith("/") == true
            "file" -> true
            else -> false
        }
    }

    private fun setAndDownscaleImageUri(imageView: ImageView, uri: Uri) {
        if (imageView.height > 0 && imageView.width > 0) {
            setAndDownscaleBitmap(imageView, uri)
        } else {
            // An unmeasured view reports zero size, so the decode is deferred via post; if the
            // size is still zero then, targetSizeFor falls back.
            imageView.post { setAndDownscaleBitmap(imageView, uri) }
        }
    }

    private fun setAndDownscaleBitmap(imageView: ImageView, uri: Uri) {
        val path = uri.path ?: return
        val (targetWidth, targetHeight) = targetSizeFor(imageView)
        scope.launch {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // data is allocated.
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = calculateInSampleSize(
                options.outWidth,
                options.outHeight,
                targetWidth,
                targetHeight,
            )
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(path, options)
            withMainContext {
                // A null bitmap means the file could not be decoded. A changed tag means the view
                // was rebound, so this result is discarded.
                if (bitmap != null && imageView.getTag(R.id.cloudx_native_image_asset_uri) == uri) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    private fun targetSizeFor(imageView: ImageView): Pair<Int, Int> {
        val width = imageView.width
        val height = imageView.height
        if (width > 0 && height > 0) {
            return width to height
        }

        val metrics = imageView.resources.displayMetrics
        // A square of the screen's shorter side, for example 1080x1080 on a 1080x2400 display, and
        // never below 1, so the sample size target stays positive.
        val fallbackSize = minOf(metrics.widthPixels, metrics.heightPixels).takeIf { it > 0 } ?: 1
        return fallbackSize to fallbackSize
    }
}
