// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// puts a spot's banner, the shared plain ad view, into a layout.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;

import standin.StandInAd;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void bindView(ViewGroup layout) {
        InneractiveAdSpot shown = spot;
        layout.addView(StandInAd.view(layout.getContext(), "Fyber", shown.markup(), () -> eventsListener.onAdClicked(shown)));
        impression(eventsListener);
    }
}
