// Stand-in for Google Mobile Ads (an ad network, not rebuilt here; see README): a banner view; a
// load answers on the main looper with a plain banner for a non-empty ad unit id, no fill otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandInAd;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAd.log("Google Mobile Ads", "load banner unit=" + adUnitId);
        StandInAd.later(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            addView(StandInAd.view(getContext(), "Google Mobile Ads", adUnitId, () -> listener.onAdLeftApplication()),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
