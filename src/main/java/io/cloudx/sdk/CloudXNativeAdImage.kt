/*
 * Pairs an optional drawable with an optional URI; either or both may be null.
 */
package io.cloudx.sdk

import android.graphics.drawable.Drawable
import android.net.Uri

public class CloudXNativeAdImage(public val drawable: Drawable? = null, public val uri: Uri? = null)
