// Stand-in for MAX's banner view (see MaxFullscreenAd for its loads): a loaded ad shows as the
// plain ad view inside it, which the start script's `click` clicks; a destroyed view drops its ad
// and answers no more.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.Map;
import java.util.TreeMap;

import standin.StandInAd;

/**
 * Auto-refresh calls only log here, so a banner loads once per loadAd, whereas the real MAX view
 * reloads on a timer while auto-refresh is on.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private String placement;
    private final Map<String, String> extraParameters = new TreeMap<>();
    private final Map<String, Object> localExtraParameters = new TreeMap<>();

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        StandInAd.log("MAX", "auto refresh on unit=" + adUnitId);
    }

    public void stopAutoRefresh() {
        StandInAd.log("MAX", "auto refresh off unit=" + adUnitId);
    }

    public void destroy() {
        StandInAd.log("MAX", "destroy banner unit=" + adUnitId);
        removeAllViews();
    }

    public void loadAd() {
        MaxFullscreenAd.load(adUnitId, MaxAdFormat.BANNER, placement, extraParameters, localExtraParameters, ad -> {
            if (listener == null) return;
            removeAllViews();
            addView(StandInAd.view(getContext(), "MAX", adUnitId, () -> listener.onAdClicked(ad)));
            listener.onAdLoaded(ad);
        }, error -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, error);
        });
    }
}
