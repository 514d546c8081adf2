// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// shows a spot's full-screen ad as the shared full-screen view; closing it earns the reward (where
// a rewarded listener is set) and dismisses the ad.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.StandInAd;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public InneractiveFullscreenAdEventsListenerWithImpressionData getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void show(Activity activity) {
        StandInAd.log("Fyber", "show markup=" + spot.markup());
        InneractiveAdSpot shown = spot;
        shown.shown();
        StandInAd.show(activity, "Fyber", shown.markup(), () -> eventsListener.onAdClicked(shown), () -> {
            if (rewardedListener != null) rewardedListener.onAdRewarded(shown);
            eventsListener.onAdDismissed(shown);
        });
        impression(eventsListener);
    }
}
