// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README): a banner view; a load
// answers on the main looper with a plain banner that names the network.
package com.applovin.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.StandInAd;

/**
 * setAutoDestroy is ignored, and a load never fails, so failedToReceiveAd is never called; the
 * real SDK calls it when no ad arrives.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Activity activity) {
        super(activity);
        this.size = size;
    }

    public void setAutoDestroy(boolean autoDestroy) {
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        StandInAd.log("AppLovin", "load " + size);
        StandInAd.later(() -> {
            if (destroyed) return;
            AppLovinAd ad = new AppLovinAd() {
            };
            addView(StandInAd.view(getContext(), "AppLovin", size.toString(), () -> clickListener.adClicked(ad)),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadListener.adReceived(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
