// Stand-in for Moloco's ad SDK (ad networks are not rebuilt here; see README): its start, answered
// on the main looper after a short delay (success for a non-empty app key, the SDK's failure
// otherwise), and banners, made only once it has started.
package com.moloco.sdk.publisher

import android.content.Context
import com.moloco.sdk.publisher.init.MolocoInitParams
import standin.StandInAd

object Moloco {
    private var context: Context? = null

    fun initialize(initParams: MolocoInitParams, molocoInitializationListener: MolocoInitializationListener) {
        StandInAd.log("Moloco", "initialize key=${initParams.appKey} mediation=${initParams.mediationInfo.name}")
        StandInAd.later {
            val status = if (initParams.appKey.isEmpty()) {
                MolocoInitStatus(Initialization.FAILURE, "Moloco needs an app key")
            } else {
                context = initParams.context
                MolocoInitStatus(Initialization.SUCCESS, "Initialized")
            }
            molocoInitializationListener.onMolocoInitializationStatus(status)
        }
    }

    fun isInitialized(): Boolean = context != null

    fun createBanner(
        mediationInfo: MediationInfo,
        placementId: String,
        bannerTraits: Any?,
        createCallback: (Banner?, MolocoAdError.AdCreateError?) -> Unit,
    ) = create(placementId, "banner", createCallback)

    fun createMREC(
        mediationInfo: MediationInfo,
        placementId: String,
        bannerTraits: Any?,
        createCallback: (Banner?, MolocoAdError.AdCreateError?) -> Unit,
    ) = create(placementId, "mrec", createCallback)

    private fun create(placementId: String, kind: String, createCallback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) {
        StandInAd.log("Moloco", "create $kind placement=$placementId")
        val context = context
        if (context == null) {
            createCallback(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED)
        } else {
            createCallback(Banner(context, placementId), null)
        }
    }
}

class MediationInfo(val name: String)

interface MolocoInitializationListener {
    fun onMolocoInitializationStatus(initStatus: MolocoInitStatus)
}

class MolocoInitStatus(val initialization: Initialization, val description: String)

enum class Initialization { SUCCESS, FAILURE }
