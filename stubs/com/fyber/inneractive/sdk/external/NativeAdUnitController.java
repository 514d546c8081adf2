// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// spot's native ad (see NativeAdContent).
package com.fyber.inneractive.sdk.external;

public class NativeAdUnitController extends InneractiveUnitController {
    private NativeAdEventsListenerWithImpressionData eventsListener;

    public void addContentController(NativeAdVideoContentController controller) {
    }

    public NativeAdEventsListenerWithImpressionData getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(NativeAdEventsListenerWithImpressionData eventsListener) {
        this.eventsListener = eventsListener;
    }

    NativeAdContent content() {
        return new NativeAdContent(spot, this);
    }
}
