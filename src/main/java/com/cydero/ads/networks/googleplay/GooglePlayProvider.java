/*
 * Loads and shows Google Mobile Ads banners and interstitials, turning SDK callbacks into calls on
 * the ad system's provider listeners plus log events. Interstitials follow a fixed order:
 * loadInterstitialAd records the activity and creates the single current ad object,
 * showInterstitialAd later shows it on that activity's UI thread, and dismissal or a display
 * failure invalidates it and notifies the registered invalidation listeners. The overloads without
 * a config argument delegate using the config given at construction, while the overloads that take
 * a config use the one passed in. getFailureReason maps SDK error codes to AdFailureReason for
 * every failure callback.
 */
package com.cydero.ads.networks.googleplay;

import android.app.Activity;
import android.util.Pair;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.interfaces.ConfigurableBannerAdProvider;
import com.cydero.ads.interstitial.interfaces.ConfigurableInterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * This class is responsible for fetching and displaying Google Play banner and interstitial ads.
 */
public class GooglePlayProvider extends EmptyActivityLifecycleCallbacks implements
        ConfigurableBannerAdProvider<GooglePlayConfig>,
        ConfigurableInterstitialAdProvider<GooglePlayConfig> {

    /**
     * Each listener is stored at most once and notified in registration order whenever
     * invalidateInterstitial runs.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners =
            new ArrayList<>();
    private GooglePlayConfig config;
    /**
     * Activity the last interstitial was loaded with; showing on any other activity discards that
     * ad.
     */
    private Activity savedActivity;

    /**
     * The one interstitial in play: each load replaces it, and invalidation or a show on a
     * different activity sets it back to null.
     */
    @Nullable
    private InterstitialAd mGoogleInterstitialAd;

    public GooglePlayProvider(GooglePlayConfig config) {
        this.config = config;
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        createBannerAd(activity, config, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener) {
        loadInterstitialAd(activity, config, listener);
    }

    @Override
    public void showInterstitialAd(final Activity activity, final InterstitialProviderShowListener listener) {
        // If no interstitial was ever loaded, savedActivity is still null and the passed
        // activity is used to reach the UI thread instead.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        // Check whether the ad was loaded for a different activity
        if (savedActivity != null && activity != savedActivity) {
            // If we have a saved different activity, null out the reference
            mGoogleInterstitialAd = null;
        }

        // Ensure we're in the UI thread
        (savedActivity != null ? savedActivity : activity).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Trace: a load on activity A followed by a show on activity B clears the ad
                // above, but this runnable still runs on A's UI thread, finds null here and
                // reports NO_AD_AVAILABLE; only the field was cleared, so invalidation listeners
                // hear nothing in that path.
                if (mGoogleInterstitialAd != null) {
                    // This replaces the listener set during loading, so from now on this ad's SDK
                    // callbacks are reported through the show listener.
                    mGoogleInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
                            // Invalidating before the show listener is told means the ad is
                            // already gone and the invalidation listeners have already run when
                            // the dismissal is reported.
                            invalidateInterstitial();

                            listener.onInterstitialDismissed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AdFailureReason failureReason = getFailureReason(errorCode);
                            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                                    new Pair<String, Object>("Error Code", String.valueOf(errorCode)),
                                    AdLog.reasonExtra(failureReason));
                            invalidateInterstitial();

                            listener.onInterstitialShowFailure(failureReason);
                        }

                        @Override
                        public void onAdOpened() {
                            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
                            listener.onInterstitialShown();
                        }
                    });

                    mGoogleInterstitialAd.show();
                } else {
                    AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                            AdLog.reasonExtra(failureReason));
                    listener.onInterstitialShowFailure(failureReason);
                }
            }

        });
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener adInvalidationListener) {
        // contains uses equals, so registering the same listener twice leaves one entry, and that
        // listener is notified once per invalidation.
        if (!interstitialInvalidationListeners.contains(adInvalidationListener)) {
            interstitialInvalidationListeners.add(adInvalidationListener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // Drop the current ad object and tell listeners it can no longer be used.
        mGoogleInterstitialAd = null;

        // Each listener receives this provider as the source of the invalidation, and the calls
        // run synchronously on the calling thread.
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void createBannerAd(Activity activity, GooglePlayConfig config, final BannerProviderListener listener) {
        // Each call builds a fresh AdView; the caller manages it through the AdBanner handle
        // passed to onBannerCreated.
        final AdView bannerView = new AdView(activity);

        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                // The listener is detached first, so no callback from the view reaches the
                // BannerProviderListener once destroy has been called.
                bannerView.setAdListener(null);
                bannerView.destroy();
            }
        };

        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdFailureReason adFailureReason = getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.BANNER, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error Code", String.valueOf(errorCode)),
                        AdLog.reasonExtra(adFailureReason));
                listener.onBannerLoadFailed(adBanner, adFailureReason);
            }

            @Override
            public void onAdLoaded() {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);
                listener.onBannerAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
                // Click listener for AdMob
                listener.onBannerClicked();
            }
        });

        // Begin Google Play Implementation
        bannerView.setAdUnitId(config.bannerId);
        // The ad unit id and size must be set before loadAd, since the SDK needs both to make a
        // banner request.
        bannerView.setAdSize(AdSize.BANNER);

        // A plain request with no targeting or extras; the interstitial path builds the same kind
        // of request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.BANNER, EventType.AD_LOAD_REQUESTED,
                new Pair<String, Object>("Ad Unit Id", config.bannerId));
        // The load starts before onBannerCreated hands over the view, the reverse of the order in
        // AppLovinProvider.createBannerAd.
        bannerView.loadAd(adRequest);
        // End Google Play Implementation

        listener.onBannerCreated(bannerView, adBanner);
    }

    @Override
    public void loadInterstitialAd(final Activity activity, GooglePlayConfig config, final InterstitialProviderLoadListener listener) {
        // Save the activity for comparison later.
        savedActivity = activity;

        // Any earlier ad object is replaced here, together with its listener, without the
        // invalidation listeners being notified.
        mGoogleInterstitialAd = new InterstitialAd(activity);

        // Handles only load outcomes; showInterstitialAd later swaps in a listener for display
        // events on the same object.
        mGoogleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdFailureReason adFailureReason = getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error Code", String.valueOf(errorCode)),
                        AdLog.reasonExtra(adFailureReason));
                listener.onInterstitialLoadFailure(adFailureReason);
            }

            @Override
            public void onAdLoaded() {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                listener.onInterstitialReady();
            }
        });

        // Begin Google Play implementation
        mGoogleInterstitialAd.setAdUnitId(config.interstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdMob, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED,
                new Pair<String, Object>("Ad Unit Id", config.interstitialId));
        mGoogleInterstitialAd.loadAd(adRequest);
        // End Google Play implementation
    }

    /**
     * Example: ERROR_CODE_NO_FILL gives NO_AD_AVAILABLE and ERROR_CODE_NETWORK_ERROR gives
     * NETWORK_ERROR, while ERROR_CODE_INTERNAL_ERROR and any code not listed fall through to
     * UNSPECIFIED.
     */
    private AdFailureReason getFailureReason(int errorCode) {
        AdFailureReason reason;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                reason = AdFailureReason.NETWORK_ERROR;
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                reason = AdFailureReason.NO_AD_AVAILABLE;
                break;

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            default:
                reason = AdFailureReason.UNSPECIFIED;
        }

        return reason;
    }

    /**
     * Returns the config given at construction, not any config passed to the overloads that take
     * one.
     */
    public GooglePlayConfig getConfig() {
        return config;
    }

    /**
     * The ad network that this provider represents.
     */
    @Override
    public AdNetwork network() {
        return AdNetwork.AdMob;
    }

}
