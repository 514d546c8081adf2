// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// what shows a spot's ad, and what every ad's events listener hears.
package com.fyber.inneractive.sdk.external;

import java.util.UUID;

public abstract class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
    }

    public interface EventsListener {
        void onAdImpression(InneractiveAdSpot spot);

        void onAdImpression(InneractiveAdSpot spot, ImpressionData impressionData);

        void onAdClicked(InneractiveAdSpot spot);

        void onAdWillCloseInternalBrowser(InneractiveAdSpot spot);

        void onAdWillOpenExternalApp(InneractiveAdSpot spot);
    }

    InneractiveAdSpot spot;

    /** Tells the listener of the impression, both ways. */
    void impression(EventsListener listener) {
        if (listener == null) return;
        listener.onAdImpression(spot);
        listener.onAdImpression(spot, new ImpressionData(UUID.randomUUID().toString()));
    }
}
