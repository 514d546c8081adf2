/*
 * Starts the Vungle SDK for a Unity game. init moves onto the UI thread of the current Unity
 * activity and calls initSdk, which hands off to doInit. doInit starts the SDK only if it is not
 * yet initialized, then sets the integration name and adds the shared callback singleton to a
 * registry. Any exception is logged as a warning and not rethrown.
 */
package com.cydero.ads.networks.liftoff;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleWrapperFramework;

import java.util.Objects;

import unnamed.ContextProvider;
import unnamed.InitCallbackRegistry;
import unnamed.VungleInitCallback;

public class LiftoffNimbusMediator {
    private static final String LOG_TAG = "LiftoffNimbus";
    
    public static void initSdk(String appId) {
        doInit(appId);
    }
    
    public static void init(String appId) {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> initSdk(appId));
    }

    private static void doInit(String appId) {
        String wrapperVersion = "29";
        try {
            // A null appId throws here and is caught below, so the SDK is not started and nothing
            // is registered.
            Objects.requireNonNull(appId);
            VungleInitCallback callback = VungleInitCallback.INSTANCE;

            if (!VungleAds.Companion.isInitialized()) {
                Context context = ContextProvider.getContext();
                VungleAds.Companion.init(context, appId, callback);
            }

            VungleAds.Companion.setIntegrationName(VungleWrapperFramework.vunglehbs, wrapperVersion);

            InitCallbackRegistry.callbacks.add(callback);
        } 
        catch (Exception e) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Liftoff Nimbus init error: " + e);
        }
    }
}
