package com.valtator.request

import android.util.Log

import com.valtator.Nimbus
import com.valtator.internal.Logger
import com.valtator.internal.application
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.VungleWrapperFramework

/**
 * A Demand provider for the Vungle SDK. Adds a Vungle bidding token to the user extension of requests made by Nimbus.
 */
public actual object VungleDemandProvider : AsyncInterceptor, InitializationListener {
    /**
     * Initialize Vungle with the suggested app id and automatically add a demand provider for bidding token
     */
    @JvmStatic
    public actual fun initialize(appId: String) {
        initialize(appId, callback = this)
    }

    /**
     * @param callback notified when Vungle initialization succeeds or fails
     */
    @JvmStatic
    public fun initialize(appId: String, callback: InitializationListener = this) {
        // Init runs only once per process, but the integration name and interceptor are still set
        // on every call.
        if (!VungleAds.isInitialized()) VungleAds.init(Nimbus.application, appId, callback)
        VungleAds.setIntegrationName(VungleWrapperFramework.vunglehbs, "29")
        // Calling initialize more than once adds this object again unless the interceptors
        // collection rejects duplicates.
        RequestManager.interceptors.add(this)
    }

    /**
     * When Vungle returns no bidding token, no change is applied and the request goes out without
     * a Vungle buyer id.
     */
    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? =
        VungleAds.biddingToken(Nimbus.application)?.let { token ->
            NimbusRequestChange(User.Extension(vungle_buyeruid = token))
        }

    /**
     * Used as the default callback, so these results are only logged.
     */
    override fun onSuccess() {
        Logger.log(Log.INFO, "Vungle successfully initialized")
    }

    override fun onError(vungleError: VungleError) {
        Logger.log(Log.WARN, "Error initializing Vungle: ${vungleError.localizedMessage}")
    }
}
