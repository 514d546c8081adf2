// Stand-in for AdColony's SDK (an ad network, not rebuilt here; see README): a zone's video ad,
// shown as the stand-in's full-screen view when the zone is active.
package com.jirbo.adcolony;

import standin.StandInAd;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getAvailableViews() {
        return "active".equals(AdColony.statusForZone(zoneId)) ? 1 : 0;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        StandInAd.log("AdColony", "show zone=" + zoneId);
        if (getAvailableViews() == 0) {
            noFill = true;
            listener.onAdColonyAdAttemptFinished(this);
            return;
        }
        shown = true;
        StandInAd.show(AdColony.activity, "AdColony", zoneId, null, () -> listener.onAdColonyAdAttemptFinished(this));
        listener.onAdColonyAdStarted(this);
    }
}
