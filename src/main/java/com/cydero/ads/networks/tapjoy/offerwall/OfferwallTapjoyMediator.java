/*
 * Loads and shows a single Tapjoy offer wall placement for the Unity side. The events listener,
 * the last placement and its provider id are kept in static fields shared across calls.
 * loadOfferWall builds a placement with a new OfferwallAdListener and requests content.
 * showOfferWall then shows that same placement, and isOfferwallAvailable reads its state. Both
 * entry points report a missing connection or a thrown exception to the events listener as failure
 * JSON.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import android.util.Log;

import com.cydero.ads.listeners.IOfferWallEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.tapjoy.TJPlacement;

import unnamed.ConnectionState;
import unnamed.PlacementConfig;
import unnamed.PlacementRegistry;
import unnamed.SdkCore;

public class OfferwallTapjoyMediator {
    private static final String LOG_TAG = "TpjOfwAdListener";

    private static IOfferWallEventsListener offerWallEventsListener;
    private static TJPlacement offerWallPlacement;
    private static String adProviderId;

    public static boolean isOfferwallAvailable() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Tapjoy IsOfferwallAvailable called");

        // Returns false until a load has created a placement; after that it reflects that
        // placement's own state.
        if (offerWallPlacement != null) {
            return offerWallPlacement.a.n;
        }

        return false;
    }

    public static void loadOfferWall(String placementName, String adProviderId) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Tapjoy LoadOfferwall called " + "with placementName: " + placementName + ", adProviderId: " + adProviderId);

        try {
            SdkCore tapjoy = SdkCore.instance;
            tapjoy.getClass();
            if (ConnectionState.getInstance().connected) {
                // The provider id is stored only on a connected load, so later show failures
                // report the id from the last load made while connected.
                OfferwallTapjoyMediator.adProviderId = adProviderId;
                // The listener is captured now, so setting a different events listener later does
                // not change the callbacks for this placement.
                OfferwallAdListener listener = new OfferwallAdListener(offerWallEventsListener, adProviderId);

                tapjoy.getClass();
                PlacementConfig placementConfig;
                TJPlacement placement;
                // The lookup and the construction happen under the registry lock, so the placement
                // is built from the config fetched in the same step.
                synchronized (PlacementRegistry.lock) {
                    placementConfig = PlacementRegistry.getPlacement(placementName, false);
                    placement = new TJPlacement(placementConfig, listener);
                }

                // Each load replaces the previous placement, so a show always targets the most
                // recent one.
                offerWallPlacement = placement;
                offerWallPlacement.requestContent();
            } else {
                String error = AdFailureReason.createJsonString(AdFailureReason.MEDIATOR_NOT_INITIALIZED, "Tapjoy is not connected");

                if (offerWallEventsListener != null) {
                    offerWallEventsListener.OnOfferWallLoadFailed(error, adProviderId);
                }
            }
        } catch (Exception e) {
            if (offerWallEventsListener != null) {
                offerWallEventsListener.OnOfferWallLoadFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    public static void setOfferWallEventsListener(IOfferWallEventsListener listener) {
        offerWallEventsListener = listener;
    }

    public static void showOfferWall() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Tapjoy ShowOfferwall called");

        try {
            SdkCore tapjoy = SdkCore.instance;
            tapjoy.getClass();
            if (ConnectionState.getInstance().connected) {
                // If no load has run, the placement is null, and the resulting exception is
                // reported through the catch block as a show failure.
                offerWallPlacement.showContent();
            } else {
                String error = AdFailureReason.createJsonString(AdFailureReason.MEDIATOR_NOT_INITIALIZED, "Tapjoy is not connected");

                if (offerWallEventsListener != null) {
                    offerWallEventsListener.OnOfferWallShowFailed(error, adProviderId);
                }
            }
        } catch (Exception e) {
            if (offerWallEventsListener != null) {
                offerWallEventsListener.OnOfferWallShowFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }
}
