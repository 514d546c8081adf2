/*
 * Builds one sub-manager per ad kind from a config and routes every public ad call to the matching
 * one. init must run first: it fills the five sub-manager fields, choosing a working or Disabled
 * implementation per config flag, and writes the app's package name and version keys into the
 * keyword store. Load, show and banner-placement calls delegate to those fields and turn any
 * Exception thrown during the call into an UNCAUGHT_EXCEPTION failure on the caller's listener.
 * Activity lifecycle events are fanned out to all five sub-managers, which are typed as lifecycle
 * callbacks.
 */
package com.cydero.ads.manager.impls;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;
import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.ContextualAdShowListener;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.OfferWallLoadListener;
import com.cydero.ads.OfferWallShowListener;
import com.cydero.ads.banner.impls.BannerAdManagerDisabled;
import com.cydero.ads.banner.impls.BannerAdManagerImpl;
import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.banner.prebid.AppnexusPrebid;
import com.cydero.ads.contextualAd.impls.ContextualAdManagerDisabled;
import com.cydero.ads.contextualAd.impls.ContextualAdManagerImpl;
import com.cydero.ads.contextualAd.interfaces.ContextualAdManager;
import com.cydero.ads.incentivized.impls.IncentivizedAdManagerDisabled;
import com.cydero.ads.incentivized.impls.IncentivizedAdManagerImpl;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.interstitial.impls.InterstitialAdManagerDisabled;
import com.cydero.ads.interstitial.impls.InterstitialAdManagerImpl;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManager;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.offerwall.impls.OfferWallManagerDisabled;
import com.cydero.ads.offerwall.impls.OfferWallManagerImpl;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.utils.keywords.KeywordStore;

import java.util.Arrays;
import java.util.List;

/**
 * Manages the advertisement subsystem of Ads_Base, providing other parts of the system with methods
 * for initiating the loading and display of ads, as well as placing and managing the display of
 * banners.
 */
public class AdManagerImpl implements AdManager {

    /**
     * Set by init and read by every delegating method; they stay null until init runs with a
     * non-null config.
     */
    BannerAdManager bannerAdManager;
    InterstitialAdManager interstitialAdManager;
    IncentivizedAdManager incentivizedAdManager;
    OfferWallManager offerWallManager;
    ContextualAdManager contextualAdManager;
    /**
     * Kept as passed to init and handed back unchanged by getKeywordStore.
     */
    KeywordStore keywordStore;

    /**
     * Sets up the sub-managers from the given config and records package details in the keyword store.
     */
    public AdManagerImpl init(Application application, AdManagerConfig config, KeywordStore keywordStore) {
        // With a null config no sub-manager is built, so the fields keep their earlier values,
        // which are null on a fresh instance.
        if (config != null) {
            bannerAdManager = initializeBannerAdManager(application, config);
            interstitialAdManager = initializeInterstitialAdManager(application, config);
            incentivizedAdManager = initializeIncentivizedAdManager(application, config);
            offerWallManager = initializeOfferWallAdManager(application, config);
            contextualAdManager = initializeContextualAdManager(config);
        }
        // Stored before the package lookup, so the store is kept even if that lookup fails.
        this.keywordStore = keywordStore;

        // A NameNotFoundException only skips the package keys; init still returns this, so a call
        // such as new AdManagerImpl().init(app, config, store) can be chained.
        try {
            PackageInfo info = getPackageInfo(application);
            updateKeywordStoreWithPackageInfo(keywordStore, info);
        } catch (PackageManager.NameNotFoundException exception) {
        }

        return this;
    }

    /**
     * Writes three keys: applicationId from the package name, version from the version name and
     * versionCode from the integer version code, so put receives both String and int values.
     */
    protected void updateKeywordStoreWithPackageInfo(KeywordStore keywordStore, PackageInfo packageInfo) {
        keywordStore.put("applicationId", packageInfo.packageName);
        keywordStore.put("version", packageInfo.versionName);
        keywordStore.put("versionCode", packageInfo.versionCode);
    }

    /**
     * Looks up the app's own package with flags 0, so only the basic PackageInfo fields are
     * filled; protected, like the initialize methods, so a subclass can replace it.
     */
    protected PackageInfo getPackageInfo(Application application) throws PackageManager.NameNotFoundException {
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    }

    /**
     * Each initialize method follows the same rule: the config flag picks between a freshly
     * created and initialized implementation and the matching Disabled class.
     */
    protected InterstitialAdManager initializeInterstitialAdManager(Application application,AdManagerConfig config) {
        return config.interstitialsEnabled() ?
                new InterstitialAdManagerImpl().init(application) :
                new InterstitialAdManagerDisabled();
    }

    /**
     * The network config and its Appnexus settings are read only on the enabled branch, because
     * the conditional operator evaluates just the branch it picks; with banners off they are not
     * touched here.
     */
    protected BannerAdManager initializeBannerAdManager(Application application, AdManagerConfig config) {
        return config.bannersEnabled() ?
                new BannerAdManagerImpl().init(
                        application,
                        config,
                        new AppnexusPrebid(config.getNetworkConfig().getAppnexusConfig())
                ) :
                new BannerAdManagerDisabled();
    }
    
    protected OfferWallManager initializeOfferWallAdManager(Application application, AdManagerConfig config) {
        return config.offerWallEnabled() ?
                new OfferWallManagerImpl().init(application, config) :
                new OfferWallManagerDisabled();
    }

    protected IncentivizedAdManager initializeIncentivizedAdManager(Application application, AdManagerConfig config) {
        return config.incentivizedEnabled() ?
                new IncentivizedAdManagerImpl().init(application, config) :
                new IncentivizedAdManagerDisabled();
    }

    /**
     * Unlike the other sub-managers, the contextual one is initialized without the application or
     * the config.
     */
    protected ContextualAdManager initializeContextualAdManager(AdManagerConfig config) {
        return config.contextualAdEnabled() ?
                new ContextualAdManagerImpl().init() :
                new ContextualAdManagerDisabled();
    }


    /**
     * @see AdManager
     */
    @Override
    public void loadIncentivizedAd(Activity activity, String suppliedPosition, IncentivizedLoadListener incentivizedLoadListener) {
        // The catch only sees exceptions thrown while this call runs; the supplied position is
        // passed back first, then the reason.
        try {
            incentivizedAdManager.loadIncentivizedAd(activity, suppliedPosition, incentivizedLoadListener);
        } catch (Exception e) {
            incentivizedLoadListener.onFailure(suppliedPosition,AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    /**
     * @see AdManager
     */
    @Override
    public void showIncentivizedAd(Activity activity, String suppliedPosition, IncentivizedShowListener incentivizedShowListener) {
        try {
            incentivizedAdManager.showIncentivizedAd(activity, suppliedPosition, incentivizedShowListener);
        } catch (Exception e) {
            incentivizedShowListener.onFailure(suppliedPosition,AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    /**
     * @see AdManager
     */
    @Override
    public boolean isIncentivizedAvailable(String position) {
        // Not wrapped in try like the load and show calls, so any exception raised here reaches
        // the caller.
        return incentivizedAdManager.isIncentivizedAvailable(position);
    }

    /**
     * @see AdManager
     */
    @Override
    public void loadInterstitialAd(Activity activity, InterstitialLoadListener interstitialLoadListener) {
        // Interstitial failure callbacks carry only the reason, with no position.
        try {
            interstitialAdManager.loadInterstitialAd(activity, interstitialLoadListener);
        } catch (Exception e) {
            interstitialLoadListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    /**
     * @see AdManager
     */
    @Override
    public void showInterstitialAd(Activity activity, InterstitialShowListener interstitialShowListener) {
        try {
            interstitialAdManager.showInterstitialAd(activity, interstitialShowListener);
        } catch (Exception e) {
            interstitialShowListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    @Override
    public void loadContextualAd(Activity activity, String suppliedContext, ContextualAdLoadListener contextualAdLoadListener) {
        try {
            contextualAdManager.loadContextualAd(activity, suppliedContext, contextualAdLoadListener);
        } catch (Exception e) {
            // Contextual listeners take the reason first and the supplied context second, the
            // reverse of the incentivized order.
            contextualAdLoadListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION, suppliedContext);
        }
    }

    @Override
    public void showContextualAd(Activity activity, String suppliedContext, ContextualAdShowListener contextualAdShowListener) {
        try {
            contextualAdManager.showContextualAd(activity, suppliedContext, contextualAdShowListener);
        } catch (Exception e) {
            contextualAdShowListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION, suppliedContext);
        }
    }

    /**
     * @see AdManager
     */
    @Override
    public void setRefreshIntervalMilliseconds(long interval) {
        // These three banner settings pass straight through with no range check or exception
        // handling here; with banners disabled they go to BannerAdManagerDisabled.
        bannerAdManager.setRefreshIntervalMilliseconds(interval);
    }

    /**
     * @see AdManager
     */
    @Override
    public void setRetryIntervalMilliseconds(long interval) {
        bannerAdManager.setRetryIntervalMilliseconds(interval);
    }

    /**
     * @see AdManager
     */
    @Override
    public void setRefreshMinimumVisibilityRatio(double ratio) {
        bannerAdManager.setRefreshMinimumVisibilityRatio(ratio);
    }

    /**
     * @see AdManager
     */
    @Override
    public void placeBannerAd(final Activity activity, final FrameLayout adContainer, final BannerListener bannerListener) {
        try {
            bannerAdManager.placeBannerAd(activity, adContainer, bannerListener);
        } catch (Exception e) {
            // Exceptions thrown while placing the banner into adContainer become a failure
            // callback instead of propagating to the calling activity.
            bannerListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }


    @Override
    public void loadOfferWall(Activity activity, OfferWallLoadListener offerWallLoadListener) {
        try {
            // Offer wall failure callbacks, like interstitial ones, carry only the reason.
            offerWallManager.loadOfferWall(activity, offerWallLoadListener);
        } catch (Exception e) {
            offerWallLoadListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    @Override
    public void showOfferWall(Activity activity, OfferWallShowListener offerWallShowListener) {
        try {
            offerWallManager.showOfferWall(activity, offerWallShowListener);
        } catch (Exception e) {
            offerWallShowListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each lifecycle method walks the same five sub-managers in the order given by
        // getActiveCallbacks, so disabled ad kinds receive the events too.
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityCreated(activity, bundle);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityStarted(activity);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityResumed(activity);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityPaused(activity);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityStopped(activity);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivitySaveInstanceState(activity, bundle);
        }
    }

    /**
     * @see Application.ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks component : getActiveCallbacks()) {
            component.onActivityDestroyed(activity);
        }
    }

    /**
     * The sub-managers that receive forwarded activity lifecycle events.
     */
    private List<Application.ActivityLifecycleCallbacks> getActiveCallbacks() {
        // Builds a new fixed-size list on each call from the current field values, in the order
        // banner, incentivized, interstitial, offer wall, contextual, which differs from the order
        // init builds them; the list holds whatever the fields hold, so events should arrive only
        // after init with a non-null config.
        return Arrays.asList(
                bannerAdManager,
                incentivizedAdManager,
                interstitialAdManager,
                offerWallManager,
                contextualAdManager
        );
    }

    @Override
    public KeywordStore getKeywordStore() {
        // Returns the store given to init, or null before init has run.
        return keywordStore;
    }
}
