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
                    callback.onError(VungleError("Invalid app id"))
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

open class VungleError(message: String) : Exception(message)

@Suppress("EnumEntryName")
enum class VungleWrapperFramework {
    vunglehbs
}
