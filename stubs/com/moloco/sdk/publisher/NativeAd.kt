// Stand-in for Moloco's ad SDK (ad networks are not rebuilt here; see README): a native ad and its
// assets, as the CloudX wrapper reads them (nothing here makes one).
package com.moloco.sdk.publisher

import android.net.Uri
import android.view.View

interface NativeAd {
    fun handleGeneralAdClick()

    fun handleImpression()

    interface Assets {
        val title: String?
        val sponsorText: String?
        val description: String?
        val callToActionText: String?
        val rating: Float?
        val iconUri: Uri?
        val mainImageUri: Uri?
        val mediaView: View?
    }
}
