/*
 * Makes a single Amazon interstitial bid request and holds MAX interstitial loads until it
 * returns. loadInterstitial runs the MAX load at once if the Amazon request has completed;
 * otherwise it queues the load and, on the first call, starts the request. On either callback the
 * response or error goes into the shared amazonParams map, the completed flag is set, and the
 * queue is drained so each load runs with that map. If requestAd throws, the flag is still set and
 * each queued load is failed through the listener instead. All state is static and shared by every
 * caller.
 */
package com.cydero.ads.networks.amazon.interstitial;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.amazon.AmazonMaxMediator;
import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.ads.networks.max.interstitial.InterstitialMaxMediator;
import com.cydero.ads.utils.CreativeUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.HashCombiner;

public class AmazonMaxInterstitialMediator
{
    /**
     * Read only when a queued load is failed after requestAd throws; if it is null that failure is
     * not reported.
     */
    private static IInterstitialEventsListener interstitialEventsListener;

    private static final String LOG_TAG = "AmzMaxIntMediator";

    /**
     * Need to queue any Max loads that are attempted during the period we are waiting for an Amazon request to return
     */
    private static final ConcurrentLinkedQueue<PendingLoad> loadQueue = new ConcurrentLinkedQueue<>();

    /**
     * The same live map is passed to every MAX load and holds whichever of the two Amazon keys the
     * callback wrote.
     */
    private static final Map<String, Object> amazonParams = new ConcurrentHashMap<>();

    /**
     * Guards both flags together with the enqueue step, so a load is never queued after completion
     * has been signalled.
     */
    private static final Object amazonRequestLock = new Object();
    /**
     * Neither flag is ever reset in this class, so at most one Amazon request is made. The amazonSlotId
     * passed to later loads is not used.
     */
    private static volatile boolean amazonRequestStarted = false;
    private static volatile boolean amazonRequestCompleted = false;

    public static Map getAmazonParams()
    {
        return amazonParams;
    }

    public static IInterstitialEventsListener getInterstitialEventsListener()
    {
        return interstitialEventsListener;
    }

    public static void signalAmazonRequestDone()
    {
        finishAmazonRequest();
    }

    public static void flushPendingLoads()
    {
        runPendingLoads();
    }

    private static void finishAmazonRequest()
    {
        synchronized (amazonRequestLock)
        {
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request has finished");
            amazonRequestCompleted = true;
        }
    }

    private static DTBAdSize getInterstitialAdSize(String amazonSlotId)
    {
        // Asks for a full-screen video slot sized from CreativeUtils with the given slot id.
        return new DTBAdSize.DTBVideo(CreativeUtils.getFullscreenWidth(), CreativeUtils.getFullscreenHeight(), amazonSlotId);
    }

    public static void loadInterstitial(String adUnitId, String adProviderId, String amazonSlotId)
    {
        loadInterstitial(adUnitId, adProviderId, amazonSlotId, null);
    }

    public static void loadInterstitial(String adUnitId, String adProviderId, String amazonSlotId, Double floorPrice)
    {
        Log.d(LOG_TAG, HashCombiner.newBuilder("[NATIVE][SOLROLOR-ADS] Amazon Max LoadInterstitial called with adUnitId: ", adUnitId, ", adProviderId: ", adProviderId, ", uuid: ").append(amazonSlotId).append(", floorPrice: ").append(floorPrice).toString());

        final PendingLoad pendingLoad = new PendingLoad(adUnitId, adProviderId, floorPrice);

        // The request is started outside the lock so the lock is not held during
        // AmazonMediator.requestAd; setting the started flag inside the lock lets only one caller
        // start it.
        boolean shouldStartRequest = false;
        synchronized (amazonRequestLock)
        {
            if (amazonRequestCompleted)
            {
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request was completed, running Max load directly");
                // This MAX load runs while amazonRequestLock is held, and it can run before older
                // queued loads that the callback thread has not drained yet.
                pendingLoad.run();
                return;
            }
            else
            {
                // Queuing happens under the same lock that sets the completed flag, so any load
                // queued here is still in the queue when the post-completion drain runs.
                loadQueue.add(pendingLoad);
            }
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request is not completed, deferring Max load until later");

            if (!amazonRequestStarted)
            {
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request is not started, will start request");
                shouldStartRequest = true;
                amazonRequestStarted = true;
            }
        }

        if (shouldStartRequest)
        {
            requestAmazonAd(amazonSlotId);
        }
    }

    private static void notifyFailedLoads(Exception e)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Exception when making a request to Amazon, notifying failed Max loads...");
        PendingLoad pendingLoad;
        // Drains the queue until poll returns null. Each removed load is failed exactly once and
        // is never also run.
        while ((pendingLoad = loadQueue.poll()) != null)
        {
            pendingLoad.fail(e);
        }
    }

    private static void requestAmazonAd(String amazonSlotId)
    {
        try
        {
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Starting Amazon interstitial request...");
            AmazonMediator.requestAd(getInterstitialAdSize(amazonSlotId), new DTBAdCallback()
            {
                @Override
                public void onFailure(AdError adError)
                {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon interstitial request failure, error code: " + adError.getCode() + ", error message: " + adError.getMessage());
                    // The entry is written before completion is signalled, so every load that runs
                    // afterwards, queued or direct, sees it in the shared map.
                    getAmazonParams().put(AmazonMaxMediator.AMAZON_ERROR_MAX_KEY, adError);
                    // Completion must be set before draining; reversing the two calls could let a
                    // load slip into the queue after the drain and never run.
                    signalAmazonRequestDone();
                    flushPendingLoads();
                }


                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse)
                {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon interstitial request success");
                    getAmazonParams().put(AmazonMaxMediator.AMAZON_RESPONSE_MAX_KEY, dtbAdResponse);
                    signalAmazonRequestDone();
                    flushPendingLoads();
                }
            }
            , "MAX");
        }
        catch (Exception e)
        {
            // When requestAd throws synchronously, completion is still marked, so later loads go
            // straight to MAX with no Amazon entry in the map, while loads already queued are
            // failed rather than run.
            finishAmazonRequest();
            notifyFailedLoads(e);
        }
    }

    private static void runPendingLoads()
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Running all pending Max loads with Amazon params...");
        PendingLoad pendingLoad;
        while ((pendingLoad = loadQueue.poll()) != null)
        {
            pendingLoad.run();
        }
    }

    public static void setInterstitialEventsListener(IInterstitialEventsListener interstitialEventsListener)
    {
        AmazonMaxInterstitialMediator.interstitialEventsListener = interstitialEventsListener;
    }

    public static final class PendingLoad
    {
        private final String adUnitId;
        private final String adProviderId;
        private final Double floorPrice;

        public PendingLoad(String adUnitId, String adProviderId, Double floorPrice)
        {
            this.adUnitId = adUnitId;
            this.adProviderId = adProviderId;
            this.floorPrice = floorPrice;
        }

        public void fail(Exception e)
        {
            if (getInterstitialEventsListener() != null)
            {
                getInterstitialEventsListener().OnInterstitialLoadFailed(AdFailureReason.createExceptionJsonString(e), this.adProviderId);
            }
        }

        public void run()
        {
            // Passes the shared map itself rather than a copy, along with the floor price, which
            // is null when the three-argument overload was used.
            InterstitialMaxMediator.loadInterstitial(this.adUnitId, this.adProviderId, getAmazonParams(), floorPrice);
        }
    }
}
