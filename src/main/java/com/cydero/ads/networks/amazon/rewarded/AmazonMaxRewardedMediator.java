/*
 * Holds each MAX rewarded load until one shared Amazon video bid request has finished, then passes
 * the Amazon result to that load. loadRewarded queues a PendingLoad under a lock, and only the
 * first caller starts the Amazon request. The SDK callback stores the response or error in the
 * shared amazonParams map, marks the request completed and drains the queue, so each PendingLoad
 * calls RewardedVideoMaxMediator with that map. If starting the request throws, the request is
 * marked completed and the queued loads report failure through the listener instead. After
 * completion, new loads skip the queue and run at once.
 */
package com.cydero.ads.networks.amazon.rewarded;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.ads.networks.max.rewardedvideo.RewardedVideoMaxMediator;
import com.cydero.ads.utils.CreativeUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AmazonMaxRewardedMediator {
    private static final String LOG_TAG = "AmzMaxRwdMediator";
    /**
     * Loads waiting for the Amazon result; they are removed by polling, so each queued load is run
     * or failed once.
     */
    private static final ConcurrentLinkedQueue<PendingLoad> loadQueue = new ConcurrentLinkedQueue<>();
    private static IRewardedEventsListener rewardedEventsListener;
    /**
     * Passed by reference to every MAX load; holds "amazon_ad_response" on success or
     * "amazon_ad_error" on failure and is never cleared here, so later loads see the same entry.
     */
    private static final Map<String, Object> amazonParams = new ConcurrentHashMap<>();

    private static final Object amazonRequestLock = new Object();
    /**
     * Set once by the first loadRewarded call and never reset, so this class starts at most one
     * Amazon request.
     */
    private static volatile boolean amazonRequestStarted = false;
    /**
     * Once true, loadRewarded runs MAX loads directly; written only under amazonRequestLock.
     */
    private static volatile boolean amazonRequestCompleted = false;

    public static Map getAmazonParams() {
        return amazonParams;
    }

    public static IRewardedEventsListener getRewardedEventsListener() {
        return rewardedEventsListener;
    }

    /**
     * Full-screen video size from CreativeUtils, tagged with the Amazon slot id.
     */
    private static DTBAdSize getRewardedVideoSize(String placementId) {
        return new DTBAdSize.DTBVideo(CreativeUtils.getFullscreenWidth(), CreativeUtils.getFullscreenHeight(), placementId);
    }

    private static void finishAmazonRequest() {
        synchronized (amazonRequestLock) {
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request has finished");
            amazonRequestCompleted = true;
        }
    }

    /**
     * Polls until the queue is empty, which also drains loads added while the loop runs.
     */
    private static void notifyFailedLoads(Exception exception) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Exception when making a request to Amazon, notifying failed Max loads...");

        while (true) {
            final PendingLoad queuedLoad = loadQueue.poll();
            if (queuedLoad == null) {
                return;
            }

            queuedLoad.fail(exception);
        }
    }

    private static void requestAmazonAd(String placementId) {
        try {
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Starting Amazon rewarded request...");

            final DTBAdSize adSize = getRewardedVideoSize(placementId);

            // In both callbacks the result is stored before the request is marked completed and
            // the queue is flushed, so queued loads and later direct loads see the same params.
            AmazonMediator.requestAd(adSize, new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon rewarded request failure, error code: " + adError.getCode() + ", error message: " + adError.getMessage());
                    getAmazonParams().put("amazon_ad_error", adError);
                    completeAmazonRequest();
                    flushPendingLoads();
                }

                @Override
                public void onSuccess(DTBAdResponse adResponse) {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon rewarded request success");
                    getAmazonParams().put("amazon_ad_response", adResponse);
                    completeAmazonRequest();
                    flushPendingLoads();
                }
            }, "MAX");
        }
        catch (Exception exception) {
            // Marking completion before failing the queue means later calls run MAX directly with
            // whatever amazonParams holds, instead of queuing with no request in flight.
            finishAmazonRequest();
            notifyFailedLoads(exception);
        }
    }

    private static void runPendingLoads() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Running all pending Max loads...");
        while (true) {
            final PendingLoad queuedLoad = loadQueue.poll();
            if (queuedLoad == null) {
                return;
            }

            queuedLoad.run();
        }
    }

    public static void completeAmazonRequest() {
        finishAmazonRequest();
    }

    public static void flushPendingLoads() {
        runPendingLoads();
    }

    public static void setRewardedEventsListener(IRewardedEventsListener listener) {
        rewardedEventsListener = listener;
    }

    public static void loadRewarded(String adUnitId, String adProviderId, String amazonSlotId)
    {
        loadRewarded(adUnitId, adProviderId, amazonSlotId, null);
    }

    /**
     * floorPrice may be null (the three-argument overload passes null) and is forwarded unchanged
     * to the MAX load.
     */
    public static void loadRewarded(String adUnitId, String adProviderId, String amazonSlotId, Double floorPrice)
    {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon Max LoadRewarded called with adUnitId: " + adUnitId + ", adProviderId: " + adProviderId + ", uuid: " + amazonSlotId + ", floorPrice: " + floorPrice);

        PendingLoad pendingLoad = new PendingLoad(adUnitId, adProviderId, floorPrice);

        boolean shouldRequestFromAmazon = false;
        // The completion check, the enqueue and the started flag share one lock with
        // finishAmazonRequest, so no load is queued after completion is set; the flush that
        // follows completion therefore finds every queued load.
        synchronized (amazonRequestLock) {
            if (amazonRequestCompleted) {
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request was completed, running Max load directly");
                pendingLoad.run();
                return;
            }

            loadQueue.add(pendingLoad);

            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request is not completed, deferring Max load until later");

            if (!amazonRequestStarted) {
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon request is not started, will start request");
                shouldRequestFromAmazon = true;
                amazonRequestStarted = true;
            }
        }

        // The request starts after the lock is released, so the lock is not held during the SDK
        // call.
        if (shouldRequestFromAmazon) {
            requestAmazonAd(amazonSlotId);
        }
    }

    /**
     * Captures the MAX load arguments so the load can run or fail once the Amazon request ends.
     */
    public static final class PendingLoad {
        private final String adUnitId;
        private final String adProviderId;
        private final Double floorPrice;

        public PendingLoad(String adUnitId, String adProviderId, Double floorPrice) {
            this.adUnitId = adUnitId;
            this.adProviderId = adProviderId;
            this.floorPrice = floorPrice;
        }

        public void fail(Exception exception) {
            // Without a listener the failure is dropped silently.
            if (getRewardedEventsListener() != null) {
                getRewardedEventsListener().OnRewardedLoadFailed(AdFailureReason.createExceptionJsonString(exception), adProviderId);
            }
        }

        public void run() {
            RewardedVideoMaxMediator.loadRewarded(adUnitId, adProviderId, getAmazonParams(), floorPrice);
        }
    }
}
