/*
 * Starts the Unity Ads SDK from a Unity game. init takes the current Unity activity and posts
 * initOnActivity to its UI thread, which passes the activity and game ID to initUnityAds.
 * initUnityAds commits a MetaData block and then calls UnityAds.initialize with the application
 * context. Any exception there is logged under LOG_TAG and not rethrown.
 */
package com.cydero.ads.networks.unityads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import unnamed.UnityAdsSignalCollector;

public class UnityAdsNimbusMediator
{
    private static final String LOG_TAG = "UnityAdsNimbus";

    public static void initOnActivity(Activity activity, String gameID)
    {
        initUnityAds(activity, gameID);
    }

    public static void init(String gameID)
    {
        Activity activity = UnityPlayer.currentActivity;
        Runnable runnable = () -> initOnActivity(activity, gameID);
        activity.runOnUiThread(runnable);
    }

    private static void initUnityAds(Activity activity, String gameID)
    {
        try
        {
            Context context = activity.getApplicationContext();

            // Calling a method on a null context or game ID throws NullPointerException, so the
            // catch below logs it and UnityAds.initialize is never reached.
            if (context == null)
            {
                context.getClass();// Force a NullPointerException
            }

            if (gameID == null)
            {
                gameID.getClass();
            }

            // The category is set before the key, so the mode entry goes under headerbidding. The
            // block is committed before initialize runs.
            MetaData metaData = new MetaData(context);
            metaData.setCategory("headerbidding");
            metaData.set("mode", "enabled");
            metaData.commit();

            // The false argument is the test-mode flag, so test mode is off.
            UnityAds.initialize(context, gameID, false, new UnityAdsSignalCollector());
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG, String.format("[NATIVE][SOLROLOR-ADS] UnityAds Nimbus init error: %s", e));
        }
    }
}
