/*
 * Chains banner providers as a fallback sequence. A banner request walks the providers list in
 * insertion order until one of them stops failing, and created views, loads and clicks pass
 * straight through to the caller's listener. Subclasses fill the shared providers list in their
 * constructors. Activity lifecycle events go to every provider in the list, not just the one that
 * served.
 */
package com.cydero.ads.banner.mediators;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydero.ads.banner.impls.EmptyAdBanner;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdMediator;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.enums.AdNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediator implements BannerAdMediator {

    /**
     * Fallback order is list order, and subclasses add to it after super(). The list must not
     * change while a request is in flight, because the ArrayList iterator may then throw
     * ConcurrentModificationException on next.
     */
    protected final List<BannerAdProvider> providers;

    public BaseMediator() {
        providers = new ArrayList<>();
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        // Each request gets a fresh iterator, which the callbacks below capture. Each request
        // therefore starts from the first provider and keeps its position across asynchronous
        // failures.
        final Iterator<BannerAdProvider> iterator = providers.iterator();
        placeBannerAdForProvider(iterator, activity, listener);

    }

    // Tries each provider in turn, falling through to the next one when a load fails.
    private void placeBannerAdForProvider(final Iterator<BannerAdProvider> iterator,
                                          final Activity activity,
                                          final BannerProviderListener listener) {
        if (iterator.hasNext()) {
            BannerAdProvider provider = iterator.next();
            provider.createBannerAd(activity, new BannerProviderListener() {
                @Override
                public void onBannerCreated(View bannerView, AdBanner adBanner) {
                    // A provider that later fails may already have sent this, so the caller can
                    // receive more than one created view for a single request.
                    listener.onBannerCreated(bannerView, adBanner);
                }

                @Override
                public void onBannerAdLoaded() {
                    listener.onBannerAdLoaded();
                }

                @Override
                public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason adFailureReason) {
                    // The provider's banner and reason are dropped, and only exhaustion is
                    // reported. With [A, B]: A fails, so B is tried; B fails, hasNext is false,
                    // and the caller gets NO_AD_AVAILABLE.
                    placeBannerAdForProvider(iterator, activity, listener);
                }

                @Override
                public void onBannerClicked() {
                    listener.onBannerClicked();
                }
            });
        } else if (listener != null) {
            // This is reached at once when providers is empty, and it is skipped entirely when the
            // listener is null.
            listener.onBannerLoadFailed(new EmptyAdBanner(), AdFailureReason.NO_AD_AVAILABLE);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (BannerAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }

    @Override
    public AdNetwork network() {
        // The chain as a whole belongs to no single network.
        return AdNetwork.None;
    }

}
