/*
 * Zero-argument function object that looks up the Platform service each time it is invoked.
 */
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.platform.Platform
import kotlin.jvm.internal.Lambda

class VungleBannerViewPlatformLookup(private val context: Context) : Lambda<Any>(0),
  () -> Any {
  override fun invoke(): Any {
    // Looked up on every call; this class keeps no cached result.
    return ServiceLocator.getInstance(context).getService(Platform::class.java)
  }

}
