// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): its
// start, answered on the main looper after a short delay (success for a non-empty app id, the
// SDK's error otherwise), and the wrapper's integration name, kept and printed.
package com.vungle.ads

import android.content.Context
import standin.StandInAd

class VungleAds private constructor() {
    companion object {
        private var initialized = false
        private var integrationName: String? = null

        fun isInitialized(): Boolean = initialized

        fun init(context: Context, appId: String, callback: InitializationListener) {
            StandInAd.log("Vungle", "init app=$appId")
            StandInAd.later {
                if (appId.isEmpty()) {
                    callback.onError(VungleError(2, "Invalid app id"))
                } else {
                    initialized = true
                    callback.onSuccess()
                }
            }
        }

        fun setIntegrationName(wrapperFramework: VungleWrapperFramework, wrapperFrameworkVersion: String) {
            StandInAd.log("Vungle", "integration ${wrapperFramework.name} $wrapperFrameworkVersion")
            integrationName = "${wrapperFramework.name} $wrapperFrameworkVersion"
        }
    }
}

interface InitializationListener {
    fun onSuccess()

    fun onError(vungleError: VungleError)
}

/**
 * A failure, with Vungle's code: the stand-in gives 2 (bad app id), 6 (not started), 210 (nothing to
 * play) and 10001 (no fill).
 */
open class VungleError(val code: Int, val errorMessage: String) : Exception(errorMessage)

interface BidTokenCallback {
    fun onBidTokenCollected(bidToken: String)

    fun onBidTokenError(errorMessage: String)
}

@Suppress("EnumEntryName")
enum class VungleWrapperFramework {
    vunglehbs
}
