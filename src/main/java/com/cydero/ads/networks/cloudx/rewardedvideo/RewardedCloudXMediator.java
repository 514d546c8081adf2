/*
 * Keeps one CloudX rewarded ad per ad unit id and drives its load and show from Unity. Public load
 * and show methods post work to the UI thread of UnityPlayer.currentActivity, where the ad is
 * created, loaded or shown. Contexts sit in a static concurrent map that is filled on the first
 * load of a unit, and nothing here removes them. Load captures the activity when the request is
 * made, while show reads the current activity only once it runs on the UI thread. Exceptions and
 * missing contexts are reported through the static events listener, if one is set.
 */
package com.cydero.ads.networks.cloudx.rewardedvideo;

import android.app.Activity;
import android.util.Log;

import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.unity3d.player.UnityPlayer;

import io.cloudx.sdk.CloudX;
import io.cloudx.sdk.CloudXRewardedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedCloudXMediator
{
    private static final String LOG_TAG = "RwdCloudXMediator";
    /**
     * Keyed by ad unit id. The first load adds an entry, and later loads and shows reuse it.
     */
    private static final Map<String, RewardedAdContext> rewardedAdsByAdUnit = new ConcurrentHashMap<>();
    /**
     * Copied into each ad's listener at creation, so replacing it later does not affect ads
     * already created. It is used directly only for failures raised in this class.
     */
    private static IRewardedEventsListener rewardedEventsListener;


    public static void setRewardedEventsListener(IRewardedEventsListener listener)
    {
        rewardedEventsListener = listener;
    }

    /**
     * Public rewarded methods
     * */
    public static boolean isRewardedAvailable(String adUnitId)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX IsRewardedAvailable called with adUnitId: "+adUnitId);
        // Null or empty ids, and units never loaded, report false without asking the SDK.
        if(adUnitId == null || adUnitId.isEmpty())
        {
            return false;
        }

        final RewardedAdContext context = rewardedAdsByAdUnit.get(adUnitId);
        if (context != null && RewardedAdContext.getAd(context).isAdReady())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static void loadRewarded(String adUnitId, String adProviderId)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX LoadRewarded called with adUnitId: "+adUnitId+", adProviderId: "+adProviderId);

        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> loadRewardedAd(activity, adUnitId, adProviderId));
    }

    public static void loadRewardedAd(Activity activity, String adUnitId, String adProviderId)
    {
        loadRewardedOnUiThread(adUnitId, activity, adProviderId);
    }

    public static void showRewarded(String adUnitId, String placement)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX ShowRewarded called with adUnitId: "+adUnitId+", placement: "+placement);

        // Unlike load, this captures no activity. The activity is read when the show runs.
        UnityPlayer.currentActivity.runOnUiThread(() -> showRewardedOnCurrentThread(adUnitId, placement));
    }

    /**
     * Public pass-through that expects to run on the UI thread already.
     */
    public static void showRewardedOnCurrentThread(String adUnitId, String placement)
    {
        showRewardedAd(adUnitId, placement);
    }

    /**
     * CloudXRewardedAd management and lifecycle
     * This section needs to run on ui thread
     * */
    private static RewardedAdContext createCloudXRewardedAd(Activity activity, String adUnitId, String adProviderId)
    {
        // A single listener object receives both ad and revenue callbacks and keeps the
        // adProviderId of this first request.
        RewardedCloudXAdListener listener = new RewardedCloudXAdListener(rewardedEventsListener, adProviderId);
        CloudXRewardedAd rewardedAd = CloudX.createRewarded(activity, adUnitId);
        rewardedAd.setListener(listener);
        rewardedAd.setRevenueListener(listener);

        final RewardedAdContext adContext = new RewardedAdContext(rewardedAd, adProviderId);
        rewardedAdsByAdUnit.put(adUnitId, adContext);
        return adContext;
    }

    private static void loadRewardedOnUiThread(String adUnitId, Activity activity, String adProviderId)
    {
        try
        {
            // A reused context keeps the adProviderId from its first load, even if this call
            // passes another id. load runs on every request.
            RewardedAdContext context = rewardedAdsByAdUnit.get(adUnitId);
            if (context == null)
            {
                context = createCloudXRewardedAd(activity, adUnitId, adProviderId);
            }
            RewardedAdContext.getAd(context).load();
        }
        catch (Exception ex)
        {
            // Exceptions from creation or load become a load failure tagged with the caller's
            // adProviderId.
            if (rewardedEventsListener!=null)
            {
                rewardedEventsListener.OnRewardedLoadFailed(AdFailureReason.createExceptionJsonString(ex), adProviderId);
            }
        }
    }

    private static void showRewardedAd(final String adUnitId, final String placement)
    {
        // A null unit id is turned into a missing context here, so it produces the NO_FILL failure
        // below.
        final RewardedAdContext context = adUnitId != null ? rewardedAdsByAdUnit.get(adUnitId) : null;
        final String adProviderId = context!=null ? RewardedAdContext.getAdProviderId(context) : null;
        try
        {
            if (context != null) {
                Activity activity = UnityPlayer.currentActivity;
                // A null or empty placement selects the show overload that takes no placement.
                if (placement != null && !placement.isEmpty()) {
                    RewardedAdContext.getAd(context).show(activity, placement);
                } else {
                    RewardedAdContext.getAd(context).show(activity);
                }
            } else {
                // No context means the unit was never loaded, so a NO_FILL failure with a null
                // provider id is sent.
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] No CloudXRewardedAd found with adUnitId: " + adUnitId);
                if (rewardedEventsListener!=null)
                {
                    rewardedEventsListener.OnRewardedShowFailed(AdFailureReason.createJsonString(AdFailureReason.NO_FILL, "No cloudXRewardedAd found when trying to show an ad."), adProviderId);
                }
            }
        }
        catch (Exception ex)
        {
            if (rewardedEventsListener!=null)
            {
                rewardedEventsListener.OnRewardedShowFailed(AdFailureReason.createExceptionJsonString(ex), adProviderId);
            }
        }
    }


    /**
     * Immutable pair of a created rewarded ad and its provider id, read through static accessors.
     */
    public static final class RewardedAdContext
    {
        private final CloudXRewardedAd ad;
        private final String adProviderId;

        private RewardedAdContext(CloudXRewardedAd ad, String adProviderId)
        {
            this.ad = ad;
            this.adProviderId = adProviderId;
        }

        public static CloudXRewardedAd getAd(RewardedAdContext context)
        {
            return context.ad;
        }

        public static String getAdProviderId(RewardedAdContext context)
        {
            return context.adProviderId;
        }
    }
}
