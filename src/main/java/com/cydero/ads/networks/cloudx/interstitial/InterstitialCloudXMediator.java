/*
 * Keeps one CloudX interstitial ad per ad unit id and drives its load and show from Unity. The
 * public load and show methods read UnityPlayer.currentActivity and post the work to that
 * activity's UI thread. The private methods then create, load or show the ad there. Contexts sit
 * in a static concurrent map that is filled on the first load of a unit, and nothing here removes
 * them. A show therefore only finds a unit that was loaded before. Exceptions and missing contexts
 * are reported through the static events listener, if one is set.
 */
package com.cydero.ads.networks.cloudx.interstitial;

import android.app.Activity;
import android.util.Log;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.unity3d.player.UnityPlayer;

import io.cloudx.sdk.CloudX;
import io.cloudx.sdk.CloudXInterstitialAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialCloudXMediator
{
    private static final String LOG_TAG = "IntCloudXMediator";
    /**
     * Keyed by ad unit id. The first load of a unit adds its entry, and later loads and shows
     * reuse it.
     */
    private static final Map<String, InterstitialAdContext> interstitialAdsByAdUnit = new ConcurrentHashMap<>();
    /**
     * Copied into each ad's listener when the ad is created, so a later call to the setter does
     * not reach ads that already exist. It is used directly only for failures raised inside this
     * class.
     */
    private static IInterstitialEventsListener interstitialEventsListener;


    public static void setInterstitialEventsListener(IInterstitialEventsListener listener)
    {
        interstitialEventsListener = listener;
    }

    /**
     * Public interstitial methods
     * */
    public static boolean isInterstitialAvailable(String adUnitId)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX IsInterstitialAvailable called with adUnitId: "+adUnitId);
        // Null or empty ids, and units that were never loaded, report false without asking the
        // SDK.
        if(adUnitId == null || adUnitId.isEmpty())
        {
            return false;
        }

        final InterstitialAdContext context = interstitialAdsByAdUnit.get(adUnitId);
        if (context != null && InterstitialAdContext.getAd(context).isAdReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The activity is read on the calling thread and captured, so the ad is created with the
     * activity that was current when the request was made.
     */
    public static void loadInterstitial(String adUnitId, String adProviderId)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX LoadInterstitial called with adUnitId: "+adUnitId+", adProviderId: "+adProviderId);

        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> loadInterstitialAd(activity, adUnitId, adProviderId));
    }

    public static void loadInterstitialAd(Activity activity, String adUnitId, String adProviderId)
    {
        loadInterstitialOnUiThread(adUnitId, activity, adProviderId);
    }

    public static void showInterstitial(String adUnitId, String placement)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX ShowInterstitial called with adUnitId: "+adUnitId+", placement: "+placement);

        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> showInterstitialAd(activity, adUnitId, placement));
    }

    public static void showInterstitialAd(final Activity activity, final String adUnitId, final String placement)
    {
        showInterstitialOnUiThread(adUnitId, placement, activity);
    }

    /**
     * CloudXInterstitialAd management and lifecycle
     * This section needs to run on ui thread
     * */
    private static InterstitialAdContext createCloudXInterstitialAd(Activity activity, String adUnitId, String adProviderId)
    {
        // One listener object serves as both the event listener and the revenue listener, and it
        // carries the adProviderId of this first request.
        InterstitialCloudXAdListener listener = new InterstitialCloudXAdListener(interstitialEventsListener, adProviderId);
        CloudXInterstitialAd cloudXInterstitialAd = CloudX.createInterstitial(activity, adUnitId);
        cloudXInterstitialAd.setListener(listener);
        cloudXInterstitialAd.setRevenueListener(listener);

        final InterstitialAdContext adContext = new InterstitialAdContext(cloudXInterstitialAd, adProviderId);
        interstitialAdsByAdUnit.put(adUnitId, adContext);
        return adContext;
    }

    /**
     * An existing context is reused unchanged. Its adProviderId therefore stays the one from the
     * first load of this unit, even if later calls pass another id. load is called on every
     * request, including repeats.
     */
    private static void loadInterstitialOnUiThread(final String adUnitId, final Activity activity, final String adProviderId)
    {
        try
        {
            InterstitialAdContext context = interstitialAdsByAdUnit.get(adUnitId);
            if (context == null) {
                context = createCloudXInterstitialAd(activity, adUnitId, adProviderId);
            }

            InterstitialAdContext.getAd(context).load();
        }
        catch (Exception ex)
        {
            // Exceptions from creating or loading are reported as a load failure tagged with the
            // caller's adProviderId.
            if (interstitialEventsListener!=null)
            {
                interstitialEventsListener.OnInterstitialLoadFailed(AdFailureReason.createExceptionJsonString(ex), adProviderId);
            }
        }
    }

    private static void showInterstitialOnUiThread(final String adUnitId, final String placement, final Activity activity)
    {
        final InterstitialAdContext context = interstitialAdsByAdUnit.get(adUnitId);
        // The id comes from the stored context. With no context it is null, and that null is what
        // the failure events carry.
        final String adProviderId = context!=null ? InterstitialAdContext.getAdProviderId(context) : null;
        try
        {
            if (context != null) {
                // A null or empty placement selects the show overload that takes no placement.
                if (placement != null && !placement.isEmpty()) {
                    InterstitialAdContext.getAd(context).show(activity, placement);
                } else {
                    InterstitialAdContext.getAd(context).show(activity);
                }
            } else {
                // No context means the unit was never loaded, so a NO_FILL failure is sent instead
                // of calling the SDK.
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] No CloudXInterstitialAd found with adUnitId: " + adUnitId);
                if (interstitialEventsListener!=null)
                {
                    interstitialEventsListener.OnInterstitialShowFailed(AdFailureReason.createJsonString(AdFailureReason.NO_FILL, "No cloudXInterstitialAd found when trying to show an ad."), adProviderId);
                }
            }
        }
        catch (Exception ex)
        {
            if (interstitialEventsListener!=null)
            {
                interstitialEventsListener.OnInterstitialShowFailed(AdFailureReason.createExceptionJsonString(ex), adProviderId);
            }
        }
    }


    /**
     * Immutable pair of a created ad and the provider id it was made for, read through static
     * accessors.
     */
    public static final class InterstitialAdContext
    {
        private final CloudXInterstitialAd ad;
        private final String adProviderId;

        private InterstitialAdContext(CloudXInterstitialAd ad, String adProviderId)
        {
            this.ad = ad;
            this.adProviderId = adProviderId;
        }

        public static CloudXInterstitialAd getAd(InterstitialAdContext context)
        {
            return context.ad;
        }

        public static String getAdProviderId(InterstitialAdContext context)
        {
            return context.adProviderId;
        }
    }
}
