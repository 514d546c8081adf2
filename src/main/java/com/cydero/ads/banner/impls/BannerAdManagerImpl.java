package com.cydero.ads.banner.impls;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.banner.interfaces.BannerAdMediator;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.mediators.StandardMediator;
import com.cydero.ads.banner.prebid.AppnexusPrebid;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import org.jetbrains.annotations.Nullable;

/**
 * A default banner ad manager, this is an easy way to setup
 * simple banner advertising, that sticks to default
 * parameters of refresh
 */
public class BannerAdManagerImpl implements BannerAdManager {

    private final static String TAG = BannerAdManagerImpl.class.getSimpleName();


    /**
     * Static, so the bid caching below runs at most once per process, shared by every manager
     * instance.
     */
    private static Boolean isBannerCached = false;

    // default time intervals for the refresh and a retry
    private final static long DEFAULT_REFRESH_INTERVAL_MILLISECONDS = 30000; // 30 seconds
    protected long refreshIntervalMilliseconds = DEFAULT_REFRESH_INTERVAL_MILLISECONDS;

    private final static long DEFAULT_RETRY_INTERVAL_MILLISECONDS = 5000; // 5 seconds
    protected long retryIntervalMilliseconds = DEFAULT_RETRY_INTERVAL_MILLISECONDS;

    // the fraction of the size of the ad container that must be visible on the screen before the ad is refreshed
    private final static double DEFAULT_REFRESH_MINIMUM_VISIBILITY_RATIO = 0.5;
    protected double refreshMinimumVisibilityRatio = DEFAULT_REFRESH_MINIMUM_VISIBILITY_RATIO;

    protected BannerAdMediator mediator;
    protected AppnexusPrebid appnexus;

    /**
     * Must be called before placeBannerAd or any lifecycle method, since those dereference
     * mediator and appnexus.
     */
    public BannerAdManager init(final Application application, AdManagerConfig config, AppnexusPrebid appnexus) {
        mediator = new StandardMediator(application, config);
        this.appnexus = appnexus;

        return this;
    }

    /**
     * Optionally specify the amount of time after which a banner will be refreshed
     * @param refreshIntervalMilliseconds  the refresh interval
     */
    @Override
    public void setRefreshIntervalMilliseconds(long refreshIntervalMilliseconds) {
        this.refreshIntervalMilliseconds = refreshIntervalMilliseconds;
    }

    /**
     * Optionally specify the amount of time after which a retry request to load a banner will be initiated if the last request failed
     * @param retryIntervalMilliseconds  the retry interval
     */
    @Override
    public void setRetryIntervalMilliseconds(long retryIntervalMilliseconds) {
        this.retryIntervalMilliseconds = retryIntervalMilliseconds;
    }

    /**
     * Optionally specify the fraction of the size of the ad container that must be visible on the screen before the ad refreshes
     * @param refreshMinimumVisibilityRatio  the refresh minimum visibility ratio
     */
    @Override
    public void setRefreshMinimumVisibilityRatio(double refreshMinimumVisibilityRatio) {
        this.refreshMinimumVisibilityRatio = refreshMinimumVisibilityRatio;
    }

    /**
     * Create a banner ad and place it into the specified frame layout
     * @param activity           activity in which the ad banner should be placed
     * @param container          a FrameLayout that will contain the ad banner
     * @param bannerListener     optional listener for banner events
     */
    @Override
    public void placeBannerAd(final Activity activity, FrameLayout container, @Nullable BannerListener bannerListener) {
        // Off the UI thread the call is logged and ignored; no banner is created and the listener
        // is never notified.
        if (!Utils.isOnUiThread()) {
            final String errMsg = "Load/show ad methods must be called on the UI thread";
            Log.e(TAG, errMsg, new CalledFromWrongThreadException());

            return;
        }

        // Only the first banner placed in the process triggers bid caching, using that call's
        // activity.
        if (!isBannerCached) {
            appnexus.cacheBidsForPlacement(activity);
            isBannerCached = true;
        }

        // Each call makes an independent RefreshingBanner with its own handler and lifecycle
        // registration.
        RefreshingBanner banner = new RefreshingBanner(activity, container, bannerListener, mediator);
        banner.placeBanner();
    }

    /**
     * Call from Application.onActivityCreated
     * @param activity the activity
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    /**
     * Call from Application.onActivityStarted
     * @param activity the activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    /**
     * Call from Application.onActivityResumed
     * @param activity the activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    /**
     * Call from Application.onActivityPaused
     * @param activity the activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    /**
     * Call from Application.onActivityStopped
     * @param activity the activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    /**
     * Call from Application.onActivitySaveInstanceState
     * @param activity the activity
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    /**
     * Call from Application.onActivityDestroyed
     * @param activity the activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }

    /**
     * Owns one banner slot: loads the first ad, then swaps in a fresh ad every refresh interval
     * while the activity is in the foreground and the container is visible enough.
     */
    private class RefreshingBanner {
        Activity activity;
        FrameLayout container;
        BannerListener bannerListener;
        AdBanner currentAdBanner;
        BannerAdMediator bannerAdMediator;
        Handler refreshHandler;
        Runnable refreshRunnable;
        boolean activityPaused;
        boolean pausedLongerThanRefresh;
        boolean destroyed;
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

        public RefreshingBanner(Activity activity, FrameLayout container, BannerListener bannerListener, BannerAdMediator bannerAdMediator) {
            this.activity = activity;
            this.container = container;
            this.bannerListener = bannerListener;
            this.bannerAdMediator = bannerAdMediator;
            // Handler with no looper argument binds to the current thread's looper, which the
            // UI-thread check in placeBannerAd guarantees is the main one.
            this.refreshHandler = new Handler();
            this.refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-posting to the UI thread keeps view and state access on one thread even
                    // if run() is invoked from elsewhere.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick while paused schedules nothing; onActivityResumed restarts
                            // the cycle by running this runnable directly.
                            if (destroyed) {
                                // the owner destroyed the banner, so the refresh cycle ends here
                                return;
                            }
                            if (activityPaused) {
                                // don't refresh while the activity is paused, but maybe refresh immediately after coming back from the background
                                pausedLongerThanRefresh = true;
                            } else if (!isContainerVisible()) {
                                // the container isn't visible enough, schedule a retry
                                refreshHandler.postDelayed(refreshRunnable, retryIntervalMilliseconds);
                            } else {
                                // destroy the current ad banner
                                if (currentAdBanner != null) {
                                    // The old banner is destroyed before the new one is requested,
                                    // so the slot stays empty until onBannerCreated.
                                    currentAdBanner.destroy();
                                    currentAdBanner = null;
                                }

                                // remove the current ad view from the container and create/load a new one
                                container.removeAllViews();
                                // Refresh failures are reported only as analytics events and never
                                // reach bannerListener, unlike the initial load.
                                bannerAdMediator.createBannerAd(RefreshingBanner.this.activity, new BannerProviderListener() {
                                    @Override
                                    public void onBannerCreated(View adView, AdBanner adBanner) {
                                        currentAdBanner = adBanner;
                                        container.addView(adView);
                                        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
                                    }

                                    @Override
                                    public void onBannerAdLoaded() {
                                        // schedule the next refresh after a successful load
                                        refreshHandler.postDelayed(refreshRunnable, refreshIntervalMilliseconds);
                                        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
                                        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
                                        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
                                    }

                                    // Retries use the shorter retry interval, e.g. 5 s instead of
                                    // 30 s by default.
                                    @Override
                                    public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason failureReason) {
                                        // if loading fails, destroy the banner and schedule a retry
                                        adBanner.destroy();
                                        currentAdBanner = null;
                                        container.removeAllViews();
                                        refreshHandler.postDelayed(refreshRunnable, retryIntervalMilliseconds);
                                        postEvent(EventType.AD_LOAD_FAILED, failureReason);
                                    }

                                    @Override
                                    public void onBannerClicked() {
                                        postEvent(EventType.AD_CLICKED, AdFailureReason.NONE);
                                    }
                                });
                            }
                        }
                    });
                }
            };
            this.activityPaused = false;
            this.pausedLongerThanRefresh = false;
            // Only resume, pause and destroy matter; the other callbacks are left empty.
            this.activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Callbacks fire for every activity in the app, so only the one holding this
                    // container is acted on.
                    if (activity == RefreshingBanner.this.activity) {
                        activityPaused = false;
                        if (pausedLongerThanRefresh) {
                            // Runs synchronously on resume, so the refresh happens at once instead
                            // of waiting a full interval.
                            refreshRunnable.run();
                            pausedLongerThanRefresh = false;
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == RefreshingBanner.this.activity) {
                        activityPaused = true;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == RefreshingBanner.this.activity) {
                        // Marking paused makes any tick already queued on the UI thread a no-op.
                        activityPaused = true;
                        refreshHandler.removeCallbacks(refreshRunnable);
                        // Unregistering here drops the application's reference to this object and
                        // its activity.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                        if (currentAdBanner != null) {
                            currentAdBanner.destroy();
                        }
                    }
                }
            };
            // Registered in the constructor, so lifecycle tracking starts before the first load is
            // requested.
            activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        /**
         * Initial load; unlike refresh it skips the visibility check and reports to bannerListener
         * instead of posting analytics events.
         */
        public void placeBanner() {
            bannerAdMediator.createBannerAd(activity, new BannerProviderListener() {
                @Override
                public void onBannerCreated(View adView, AdBanner adBanner) {
                    currentAdBanner = adBanner;
                    container.addView(adView);
                    if (bannerListener != null) {
                        // return an AdBanner wrapper class that cancels further refresh attempts when banner.destroy is called
                        bannerListener.onBannerPlaced(new com.cydero.ads.banner.interfaces.AdBanner() {
                            @Override
                            public void destroy() {
                                // Reads currentAdBanner at call time, so it destroys whichever ad
                                // a refresh has swapped in since placement.
                                if (currentAdBanner != null) {
                                    currentAdBanner.destroy();
                                    currentAdBanner = null;
                                }
                                // Removing queued ticks and marking the banner destroyed stops
                                // the cycle, including ticks already handed to runOnUiThread.
                                refreshHandler.removeCallbacks(refreshRunnable);
                                destroyed = true;
                            }
                        });
                    }
                }

                @Override
                public void onBannerAdLoaded() {
                    if (bannerListener != null) {
                        bannerListener.onBannerLoaded();
                    }
                    // initiate a refresh if this is the initial load
                    refreshHandler.postDelayed(refreshRunnable, refreshIntervalMilliseconds);
                }

                @Override
                public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason adFailureReason) {
                    // On initial failure the slot is cleared and nothing retries; the caller must
                    // place a new banner.
                    adBanner.destroy();
                    currentAdBanner = null;
                    container.removeAllViews();
                    if (bannerListener != null) {
                        bannerListener.onFailure(adFailureReason);
                    }
                }

                @Override
                public void onBannerClicked() {

                }
            });
        }

        /**
         * Compares the on-screen area to the full container area, e.g. 320x50 container with
         * 320x20 visible gives 0.4, below the 0.5 default.
         */
        private boolean isContainerVisible() {
            boolean visible = false;
            Rect visibleRect = new Rect();
            // Returns false when no part of the container is on screen, which counts as not
            // visible.
            if (container.getGlobalVisibleRect(visibleRect)) {
                // Widened to long so multiplying large dimensions cannot overflow int.
                long visibleArea = ((long) visibleRect.width()) * visibleRect.height();
                long totalArea = ((long) container.getWidth()) * container.getHeight();
                // With a zero-sized container this divides by zero, giving NaN or infinity rather
                // than an exception.
                double ratio =  ((double) visibleArea) / totalArea;
                visible = ratio >= refreshMinimumVisibilityRatio;
            }
            return visible;
        }

        private void postEvent(EventType eventType, AdFailureReason adFailureReason) {
            // Every event is tagged as a MoPub banner regardless of which network filled it.
            AdEventManager.postEvent(eventType, adFailureReason, AdNetwork.MoPub, AdType.BANNER, false);
        }
    }

}
