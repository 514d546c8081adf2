// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// full-screen ad's events.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListenerWithImpressionData extends InneractiveUnitController.EventsListener {
    void onAdDismissed(InneractiveAdSpot spot);

    void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error);
}
