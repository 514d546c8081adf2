/*
 * Adds a Unity Ads bid token to outgoing requests. Each instance registers itself with
 * RequestManager when built. initialize and initializeTestMode write header-bidding metadata, then
 * start Unity Ads with a fresh instance as its init listener, which also registers that instance.
 * interceptRequest then checks the shared enabled flag and fills in the token.
 */
package com.valtator.request

import android.content.Context
import android.os.Build
import com.valtator.internal.Logger
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

@Suppress("MemberVisibilityCanBePrivate")
public class UnityDemandProvider(
    manufacturer: String = Build.MANUFACTURER,
    model: String = Build.MODEL,
) : AsyncInterceptor, IUnityAdsInitializationListener {

    /**
     * Joined with a comma, so manufacturer "X" and model "Y" give "X, Y".
     */
    protected val hardwareVersion: String = "$manufacturer, $model"

    init {
        // Every construction adds one more interceptor, so two initialize calls register two
        // instances.
        RequestManager.interceptors.add(this)
    }

    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? {
        if (!enabled) {
            Logger.log(5, "Unity Ads is manually disabled. Call `UnityDemandProvider.enabled = true` to enable it.")
            return null
        }

        // A token is only requested for ad unit type 3
        val token = if (request.request.imp[0].ext.adUnitType == 3) {
            if (UnityAds.isInitialized()) {
                UnityAds.getToken()
            } else {
                Logger.log(5, "Request made before Unity Ads has finished initialization")
                null
            }
        } else null
        // Null here covers three cases: a type other than 3, Unity Ads not yet initialized, or
        // getToken yielding null; each leaves the request unchanged.
        if (token == null) {
            Logger.log(3, "UnityAds.getToken() returned null")
            return null
        }

        // Only set once a token exists, and skipped when device is null.
        request.request.device?.hwv = hardwareVersion
        return NimbusRequestChange(user = User.Extension(token = token))
    }

    override fun onInitializationComplete() = Logger.log(3, "Unity Ads initialized")
    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError,
        message: String,
    ) = Logger.log(6, message)

    public companion object {

        // Lives in the companion, so one flag governs every instance.
        @JvmStatic
        public var enabled: Boolean = true

        @JvmStatic
        public fun initialize(context: Context, gameId: String) {
            MetaData(context).apply {
                setCategory("headerbidding")
                set("mode", "enabled")
                commit()
            }

            UnityAds.initialize(context, gameId, false, UnityDemandProvider())
        }

        @JvmStatic
        public fun initializeTestMode(context: Context, gameId: String) {
            MetaData(context).apply {
                setCategory("headerbidding")
                set("mode", "enabled")
                commit()
            }
            // Same setup as initialize, except the test-mode argument is true.
            UnityAds.initialize(context, gameId, true, UnityDemandProvider())
        }
    }
}
