// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): a banner view. A load
// answers on the main looper: through the custom event that MoPubAdServer names for the ad unit, else
// with a plain banner (the network's name and the ad unit id) for a non-empty ad unit id, and no fill
// otherwise.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.network.ImpressionsEmitter;

import java.util.HashMap;

import standin.StandInAd;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private String keywords;
    private Location location;
    private BannerAdListener listener;
    private CustomEventBanner customEvent;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The keywords and location only reach the log in this stub, whereas MoPub sends them with its
     * ad request for targeting.
     */
    public void loadAd() {
        StandInAd.log("MoPub", "load banner unit=" + adUnitId + " keywords=" + keywords
                + (location == null ? "" : " location=" + location.getLatitude() + "," + location.getLongitude()));
        // This stub answers each load once, whereas MoPub's banner refreshes itself on the
        // interval that its ad server sets.
        StandInAd.later(() -> {
            if (destroyed) return;
            String className = MoPubAdServer.customEvent(adUnitId);
            if (className != null) {
                loadCustomEvent(className);
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                place(StandInAd.view(getContext(), "MoPub", adUnitId, () -> listener.onBannerClicked(this)));
            }
        });
    }

    private void loadCustomEvent(String className) {
        customEvent = MoPubAdServer.create(className, CustomEventBanner.class);
        if (customEvent == null) {
            listener.onBannerFailed(this, MoPubErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        customEvent.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                place(bannerView);
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                listener.onBannerFailed(MoPubView.this, errorCode);
            }

            @Override
            public void onBannerClicked() {
                listener.onBannerClicked(MoPubView.this);
            }
        }, new HashMap<>(), MoPubAdServer.serverExtras(adUnitId));
    }

    private void place(View ad) {
        removeAllViews();
        addView(ad, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listener.onBannerLoaded(this);
        ImpressionsEmitter.send(adUnitId);
    }

    public void destroy() {
        destroyed = true;
        if (customEvent != null) customEvent.onInvalidate();
        removeAllViews();
    }
}
