/*
 * Base for providers that show their ad as a medrect dialog. displayMedrect builds a
 * MedrectFragment from the shared config and turns the fragment's callbacks into provider show
 * callbacks. A dismissal is logged, invalidates this provider and is then reported to the caller.
 * Invalidation listeners go into a protected list without duplicates, and lifecycle callbacks come
 * from the empty base class.
 */
package com.cydero.ads.interstitial.medrect;

import android.app.Activity;
import android.view.View;

import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

public abstract class MedrectProvider extends EmptyActivityLifecycleCallbacks implements InterstitialAdProvider {
    /**
     * Supplies autoDismiss, removeAdsEnabled and timeoutMillis for each dialog; no layout is set,
     * so the Builder's default is used.
     */
    MedrectConfig config;
    protected final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    public MedrectProvider(MedrectConfig config) {
        this.config = config;
    }

    protected void displayMedrect(final Activity activity, View medrectView, final InterstitialProviderShowListener listener) {
        MedrectFragmentListener medrectFragmentListener = new MedrectFragmentListener() {
            @Override
            public void onRemoveAdsClicked() {
                listener.onRemoveAds(activity);
            }
            @Override
            public void onShown() {
                AdLog.log(SystemLayer.PROVIDER, network(), AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
                listener.onInterstitialShown();
            }

            @Override
            public void onDismissed() {
                AdLog.log(SystemLayer.PROVIDER, network(), AdType.INTERSTITIAL, EventType.AD_DISMISSED);
                // Invalidated before the caller hears of the dismissal, so the shown ad is already
                // marked unusable when onInterstitialDismissed runs.
                invalidateInterstitial();
                listener.onInterstitialDismissed();
            }
        };
        MedrectFragment fragment = new MedrectFragment
                .Builder()
                .withAdView(medrectView)
                .withAutoDismiss(config.autoDismiss)
                .withRemoveAdsEnabled(config.removeAdsEnabled)
                .withTimeout(config.timeoutMillis)
                .withListener(medrectFragmentListener)
                .build();
        // A null medrectView makes build throw IllegalArgumentException before anything is shown.
        fragment.show(activity);
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }
}
