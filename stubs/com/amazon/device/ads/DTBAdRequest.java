// Stand-in for APS's bid request (see AdRegistration): a bid for a non-empty slot, no fill for an
// empty one; it sends the IAB US privacy string that the app keeps where APS reads it.
package com.amazon.device.ads;

import android.preference.PreferenceManager;

import standin.StandInAd;

public class DTBAdRequest {
    private final String adNetwork;
    private DTBAdSize size;

    public DTBAdRequest(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setSizes(DTBAdSize size) {
        this.size = size;
    }

    public void loadAd(DTBAdCallback callback) {
        if (AdRegistration.context == null) throw new IllegalStateException("APS is not initialized");
        String usPrivacy = PreferenceManager.getDefaultSharedPreferences(AdRegistration.context).getString("IABUSPrivacy_String", "");
        StandInAd.log("APS", "request slot=" + size.slotUuid + " size=" + size.width + "x" + size.height
                + " network=" + adNetwork + " us_privacy=" + usPrivacy);
        StandInAd.later(() -> {
            if (size.slotUuid == null || size.slotUuid.isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for an empty slot"));
            } else {
                callback.onSuccess(new DTBAdResponse(size));
            }
        });
    }
}
