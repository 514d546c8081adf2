/*
 * One MoPubInterstitial at a time lives in the interstitial field. Each load builds a new one with
 * a listener whose load results go to that load's listener, while its shown, clicked and dismissed
 * events go to showListener, which only showInterstitialAd sets. A dismissal or
 * invalidateInterstitial destroys it and tells every registered invalidation listener. Banners are
 * independent: each createBannerAd builds a new MoPubView and hands over an AdBanner handle that
 * strips the prebid keywords and destroys the view. Interstitial events are logged and posted to
 * analytics, and banner events are only logged.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.prebid.AppnexusPrebid;
import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionsEmitter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Interstitials and banners through MoPub, which runs the waterfall of networks on its side: loads
 * the configured ad units with the keyword store's keywords and reports through the provider
 * listeners. MoPub's impressions go to Unity through MopubImpressionListener.
 */
public class MopubMediator extends EmptyActivityLifecycleCallbacks implements InterstitialAdMediator, BannerAdProvider {
    /**
     * Supplies interstitialId to every interstitial load and bannerId to every banner view.
     */
    private final MopubConfig config;
    /**
     * Puts prebid keywords on each banner view before it loads and takes them off when that
     * banner's handle is destroyed.
     */
    private final AppnexusPrebid appnexus;
    /**
     * Read at each load, so keywords put after construction still reach the next request.
     */
    private final KeywordStore keywordStore;
    /**
     * Kept free of duplicates at registration; each one is told of every invalidation, in the
     * order it was registered.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    /**
     * Null before the first load and again after a dismissal or invalidation; showInterstitialAd
     * treats null as no ad.
     */
    @Nullable private MoPubInterstitial interstitial;
    /**
     * The shown, clicked and dismissed callbacks read this, so they rely on showInterstitialAd
     * having stored the current show's listener.
     */
    @Nullable private InterstitialProviderShowListener showListener;

    public MopubMediator(MopubConfig config, AppnexusPrebid appnexus, KeywordStore keywordStore) {
        this.config = config;
        this.appnexus = appnexus;
        this.keywordStore = keywordStore;
        // Registered here, so MoPub impressions reach the shared listener from construction on,
        // before any ad is loaded.
        ImpressionsEmitter.addListener(MopubImpressionListener.getInstance());
    }

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
        // The field points at the new interstitial from here on; this load's listener is captured
        // by the callbacks below.
        interstitial = new MoPubInterstitial(activity, config.interstitialId);
        // Keywords are read now, so any added later only affect the next load.
        interstitial.setKeywords(keywordStore.toMopubString());
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial loaded) {
                post(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
                listener.onInterstitialReady();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial failed, MoPubErrorCode errorCode) {
                AdFailureReason reason = getFailureReason(errorCode);
                post(EventType.AD_LOAD_FAILED, reason);
                listener.onInterstitialLoadFailure(reason);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial shown) {
                post(EventType.AD_DISPLAYED, AdFailureReason.NONE);
                post(EventType.AD_IMPRESSION, AdFailureReason.NONE);
                // showListener was set just before show() in showInterstitialAd, so it belongs to
                // this show.
                showListener.onInterstitialShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial clicked) {
                post(EventType.AD_CLICKED, AdFailureReason.NONE);
                showListener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial dismissed) {
                // A dismissal is only logged, not posted to analytics as the other interstitial
                // events are.
                log(AdType.INTERSTITIAL, EventType.AD_DISMISSED, AdFailureReason.NONE);
                // An interstitial is shown once: it is gone before the caller hears of the dismissal.
                invalidateInterstitial();
                showListener.onInterstitialDismissed();
            }
        });
        // Posted before load() runs, so the request event comes ahead of the success or failure
        // event for it.
        post(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
        interstitial.load();
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener) {
        // The isReady check covers a show before any load, one while a load is still running, and
        // one after a failed load; each reports NO_AD_AVAILABLE.
        if (interstitial != null && interstitial.isReady()) {
            post(EventType.AD_DISPLAY_REQUESTED, AdFailureReason.NONE);
            // Stored before show() so the shown callback finds this call's listener.
            showListener = listener;
            interstitial.show();
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            post(EventType.AD_DISPLAY_FAILED, reason);
            // The failure goes only to this call's listener, and showListener keeps whatever it
            // held.
            listener.onInterstitialShowFailure(reason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        // Registering the same listener twice is ignored, so it hears each invalidation once.
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // Listeners are told even when there was no interstitial to destroy.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void createBannerAd(Activity activity, final BannerProviderListener listener) {
        final MoPubView view = new MoPubView(activity);
        // A null keyword string is skipped here rather than set on the view.
        String keywords = keywordStore.toMopubString();
        if (keywords != null) {
            view.setKeywords(keywords);
        }
        view.setAdUnitId(config.bannerId);
        // The prebid keywords go on after the ad unit id and before loadAd, so the first request
        // carries them.
        appnexus.setPreBidKeywords(view);

        // The caller's handle: destroying it removes the prebid keywords first, then releases the
        // view.
        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                appnexus.removePreBidKeywords(view);
                view.destroy();
            }
        };
        view.setBannerAdListener(new EmptyBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                log(AdType.BANNER, EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
                listener.onBannerAdLoaded();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                AdFailureReason reason = getFailureReason(errorCode);
                log(AdType.BANNER, EventType.AD_LOAD_FAILED, reason);
                // The handle travels with the failure so the caller can destroy the failed view.
                listener.onBannerLoadFailed(adBanner, reason);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                listener.onBannerClicked();
            }
        });
        // The caller gets the view and its handle before loading starts, so it can place the view
        // and can already destroy it when a load callback arrives.
        listener.onBannerCreated(view, adBanner);
        log(AdType.BANNER, EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
        view.loadAd();
    }

    @Override
    public AdNetwork network() {
        return AdNetwork.MoPub;
    }

    /**
     * No fill means no ad; a time-out and a lost connection keep their own reasons; every other
     * MoPub error is unspecified.
     */
    public static AdFailureReason getFailureReason(MoPubErrorCode errorCode) {
        // For example, NETWORK_TIMEOUT becomes TIMEOUT, and any code not listed here falls to
        // UNSPECIFIED.
        switch (errorCode) {
            case NO_FILL:
                return AdFailureReason.NO_AD_AVAILABLE;
            case NETWORK_TIMEOUT:
                return AdFailureReason.TIMEOUT;
            case NO_CONNECTION:
                return AdFailureReason.NETWORK_ERROR;
            default:
                return AdFailureReason.UNSPECIFIED;
        }
    }

    private void log(AdType adType, EventType eventType, AdFailureReason reason) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPub, adType, eventType, AdLog.reasonExtra(reason));
    }

    /**
     * The interstitial's events also go to the analytics listeners, as the MoPub wrappers post
     * theirs; the banner manager posts the banner's.
     */
    private void post(EventType eventType, AdFailureReason reason) {
        // Every posted event is also logged, always as an interstitial.
        log(AdType.INTERSTITIAL, eventType, reason);
        AdEventManager.postEvent(eventType, reason, AdNetwork.MoPub, AdType.INTERSTITIAL, false);
    }
}
