package com.cydero.ads.networks.tapjoy.offerwall;

import android.util.Log;

import com.cydero.ads.listeners.IOfferWallEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

import unnamed.IdStrings;
import unnamed.PlacementError;

/**
 * Forwards Tapjoy placement callbacks for one offer wall load, tagging each event with
 * adProviderId.
 */
public class OfferwallAdListener implements TJPlacementListener {
    private static final String LOG_TAG = "TpjOfwAdListener";

    /**
     * Captured at construction, so replacing the mediator's listener later does not affect
     * placements already created.
     */
    private final IOfferWallEventsListener offerWallEventsListener;
    private final String adProviderId;

    public OfferwallAdListener(IOfferWallEventsListener listener, String adProviderId) {
        offerWallEventsListener = listener;
        this.adProviderId = adProviderId;
    }

    /**
     * Invoked when an ad is clicked by a user.
     *
     * @param tjPlacement Placement that represents the ad clicked
     */
    @Override
    public void onClick(TJPlacement tjPlacement) {
        IdStrings.appendAndLog(adProviderId, LOG_TAG, new StringBuilder("[NATIVE][SOLROLOR-ADS] OnClick was invoked for adProviderId: "));

        if (offerWallEventsListener != null) {
            offerWallEventsListener.OnOfferWallClicked(adProviderId);
        }
    }

    /**
     * Invoked when a content is dismissed.
     *
     * @param tjPlacement Placement that represents the ad dismissed
     */
    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        IdStrings.appendAndLog(adProviderId, LOG_TAG, new StringBuilder("[NATIVE][SOLROLOR-ADS] OnContentDismiss was invoked for adProviderId: "));

        if (offerWallEventsListener != null) {
            offerWallEventsListener.OnOfferWallDismissed(adProviderId);
        }
    }

    /**
     * Invoked when the placement content is ready; reports the offer wall as loaded.
     *
     * @param tjPlacement Placement that represents Tapjoy notification
     */
    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        IdStrings.appendAndLog(adProviderId, LOG_TAG, new StringBuilder("[NATIVE][SOLROLOR-ADS] OnContentReady was invoked for adProviderId: "));

        if (offerWallEventsListener != null) {
            // The first argument is always empty here; only adProviderId identifies the load.
            offerWallEventsListener.OnOfferWallLoaded("", adProviderId);
        }
    }

    /**
     * Invoked when content is shown; reports the offer wall as shown.
     *
     * @param tjPlacement Placement that represents the ad shown
     */
    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        IdStrings.appendAndLog(adProviderId, LOG_TAG, new StringBuilder("[NATIVE][SOLROLOR-ADS] OnContentShow was invoked for adProviderId: "));

        if (offerWallEventsListener != null) {
            offerWallEventsListener.OnOfferWallShown("", adProviderId);
        }
    }

    /**
     * Invoked when a purchase request is sent by a placement. Not handled.
     *
     * @param tjPlacement     Placement that sent the request
     * @param tjActionRequest Request for the action
     * @param productId       Product identifier of the request
     */
    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

    }

    /**
     * Invoked when the placement content fails to be received.
     *
     * @param tjPlacement Placement that represents Tapjoy notification
     * @param tjError     An error object that contains a description of the request error
     */
    @Override
    public void onRequestFailure(TJPlacement tjPlacement, PlacementError tjError) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnRequestFailure was invoked for adProviderId: " + adProviderId);

        // The failure is reported as load-failed JSON built from the Tapjoy error.
        String jsonString = TapjoyMediator.createJsonString(tjError);

        if (offerWallEventsListener != null) {
            offerWallEventsListener.OnOfferWallLoadFailed(jsonString, adProviderId);
        }
    }

    /**
     * Invoked when the placement request succeeded; reports a no-fill failure if no content is available.
     *
     * @param tjPlacement Placement that represents Tapjoy notification
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        IdStrings.appendAndLog(adProviderId, LOG_TAG, new StringBuilder("[NATIVE][SOLROLOR-ADS] OnRequestSuccess was invoked for adProviderId: "));

        // A successful request does not mean a load. When tjPlacement.a.m is false, a NO_FILL load
        // failure is sent; otherwise loading is reported from onContentReady.
        if (!tjPlacement.a.m) {
            String jsonString = AdFailureReason.createJsonString(AdFailureReason.NO_FILL, "No content available on load success");

            if (offerWallEventsListener != null) {
                offerWallEventsListener.OnOfferWallLoadFailed(jsonString, adProviderId);
            }
        }
    }

    /**
     * Invoked when a reward request is sent by a placement. Not handled.
     *
     * @param tjPlacement     Placement that sent the request
     * @param tjActionRequest Request for the action
     * @param itemId          Item identifier of the reward
     * @param quantity        Quantity of the item
     */
    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

    }
}
