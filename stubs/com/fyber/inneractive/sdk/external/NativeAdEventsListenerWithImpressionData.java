// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// native ad's events.
package com.fyber.inneractive.sdk.external;

public interface NativeAdEventsListenerWithImpressionData extends InneractiveUnitController.EventsListener {
}
