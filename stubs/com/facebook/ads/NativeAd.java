// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a native
// ad (its load: LoadAdConfigBuilder); its assets are the network's name and the placement, and
// registering its views counts an impression and makes them take clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

import standin.StandInAd;

public class NativeAd extends NativeAdBase {
    public static class NativeOptions {
        public void setDisableFullScreen(boolean disable) {
        }

        public void setUnMuteVolume(boolean unMute) {
        }

        public void setHideMediaControls(boolean hide) {
        }
    }

    private final String placementId;
    private LoadAdConfigBuilder config;

    public NativeAd(Context context, String placementId, NativeOptions options) {
        this.placementId = placementId;
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(LoadAdConfigBuilder config) {
        this.config = config;
        config.load(this, "native", placementId, () -> { });
    }

    public String getAdHeadline() {
        return "Meta Audience Network";
    }

    public String getAdvertiserName() {
        return "Meta Audience Network";
    }

    public String getAdBodyText() {
        return placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Drawable getPreloadedIconViewDrawable() {
        return new ColorDrawable(0xFF003C78);
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickables) {
        StandInAd.log("Meta", "register native placement=" + placementId);
        AdListener listener = config.listener;
        for (View view : clickables) view.setOnClickListener(clicked -> listener.onAdClicked(this));
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
    }

    public void destroy() {
        if (config != null) config.listener = null;
    }
}
