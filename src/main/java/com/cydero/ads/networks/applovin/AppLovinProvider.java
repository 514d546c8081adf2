/*
 * Connects the AppLovin SDK to the ad system's banner provider interface. The constructor does
 * one-time SDK setup, creates an incentivized interstitial object and applies the user id taken
 * from the keyword store. createBannerAd builds an AppLovin banner view, routes its load and click
 * callbacks to a BannerProviderListener, hands the view and a destroy handle to that listener, and
 * only then starts the load. SDK error codes are turned into AdFailureReason values by
 * getFailureReason. Later changes to the "userId" keyword re-apply the identifier through the
 * registered keyword store listener.
 */
package com.cydero.ads.networks.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreUpdateListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

/**
 * An AdProvider which interacts with the Applovin SDK.
 */
public class AppLovinProvider extends EmptyActivityLifecycleCallbacks
        implements BannerAdProvider, KeywordStoreUpdateListener {
    public static final String NAME = "applovin";

    private AppLovinConfig config;
    /**
     * Static, so it is shared by every AppLovinProvider: only the first instance constructed runs
     * SDK setup and stores its config and keyword store, and any later instance skips the whole
     * block.
     */
    private static boolean initialized = false;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private KeywordStore keywordStore;

    public AppLovinProvider(Context context, AppLovinConfig config, KeywordStore keywordStore) {
        if (!initialized) {
            this.keywordStore = keywordStore;
            this.config = config;

            // Registered so that later changes to the "userId" keyword reach onKeywordStoreUpdate
            // on this instance.
            keywordStore.addUpdateListener(this);

            // AppLovin SDK is initialized once at the start of the application.
            initialized = true;

            AppLovinSdk.initializeSdk(context);

            // Created before setUserId runs, because setUserId does nothing while this object is
            // null.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(context);

            setUserId();

            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AppLovin, AdType.NONE, EventType.AD_NETWORK_CONFIGURED,
                    new Pair<String, Object>("SDK Version", "6.3.0"));
        }
    }

    @Override
    public void createBannerAd(final Activity activity, final BannerProviderListener listener) {
        // Each call builds a fresh banner view, bound to this activity and to the SDK instance
        // obtained for it.
        final AppLovinAdView adView = new AppLovinAdView(getSdk(activity), AppLovinAdSize.BANNER, activity);
        // We set this view to not be destroyed automatically; it is destroyed manually through
        // AdBanner.destroy().
        adView.setAutoDestroy(false);

        // Because auto destroy is off, calling destroy on this handle is the only place the view
        // is destroyed.
        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                adView.destroy();
            }
        };

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AppLovin, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);
                listener.onBannerAdLoaded();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                AdFailureReason adFailureReason = getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AppLovin, AdType.BANNER, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error Code", String.valueOf(errorCode)),
                        AdLog.reasonExtra(adFailureReason));
                // The handle is passed along with the failure so the listener can destroy the view
                // that failed to load.
                listener.onBannerLoadFailed(adBanner, adFailureReason);
            }
        });

        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                listener.onBannerClicked();
            }
        });

        // The listener receives the view and its handle before loadNextAd starts the request.
        listener.onBannerCreated(adView, adBanner);
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AppLovin, AdType.BANNER, EventType.AD_LOAD_REQUESTED);
        adView.loadNextAd();
    }

    public boolean hasPreloadedInterstitial(Activity activity) {
        // Only asks the SDK's ad service whether an interstitial-sized ad is already preloaded; it
        // does not start a load.
        return getSdk(activity).getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
    }

    private AppLovinSdk getSdk(Activity activity) {
        return AppLovinSdk.getInstance(activity);
    }

    /**
     * Maps raw SDK codes: 204 and -300 give NO_AD_AVAILABLE, -400 and -500 give NETWORK_ERROR, and
     * any other code, for example -1, gives UNSPECIFIED.
     */
    private AdFailureReason getFailureReason(int errorCode) {
        AdFailureReason reason;
        switch (errorCode) {
            case 204:
            case -300:
                reason = AdFailureReason.NO_AD_AVAILABLE;
                break;
            case -400:
            case -500:
                reason = AdFailureReason.NETWORK_ERROR;
                break;
            default:
                reason = AdFailureReason.UNSPECIFIED;
        }
        return reason;
    }

    private void setUserId() {
        // If either the id or the interstitial object is missing, any identifier set earlier stays
        // as it was.
        String userId = keywordStore.getString("userId");
        if (incentivizedInterstitial != null && userId != null)
            incentivizedInterstitial.setUserIdentifier(userId);
    }

    @Override
    public AdNetwork network() {
        return AdNetwork.AppLovin;
    }

    @Override
    public void onKeywordStoreUpdate(String key) {
        // Putting the constant first means a null key is simply ignored; keys other than "userId"
        // cause no work.
        if ("userId".equals(key))
            setUserId();
    }

}
