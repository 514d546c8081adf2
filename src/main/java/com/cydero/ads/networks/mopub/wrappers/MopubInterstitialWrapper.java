/*
 * Adapts an InterstitialAdProvider to MoPub's custom interstitial contract and forwards every
 * activity lifecycle event in the app to that provider. Construction registers the wrapper with
 * the Application, and onInvalidate unregisters it and invalidates the provider. loadInterstitial
 * stores MoPub's listener in a field and routes the provider's load results to it.
 * showInterstitial later reuses that stored listener, so it depends on a load call having come
 * first. Showing uses the activity that Ads reports as current rather than the load context, and
 * each outcome also posts an analytics event tagged INTERSTITIAL.
 */
package com.cydero.ads.networks.mopub.wrappers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.Ads;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Map;

/**
 * Base class for Mopub wrappers around interstitial providers
 *
 * @param <T> the provider parameter
 */
@SuppressWarnings("WeakerAccess")
public abstract class MopubInterstitialWrapper<T extends InterstitialAdProvider> extends CustomEventInterstitial implements Application.ActivityLifecycleCallbacks {

    /**
     * The interstitial provider
     */
    protected T provider;

    /**
     * MoPub's listener saved by loadInterstitial; the show callbacks have no other way to reach
     * it, so it must be set before showInterstitial runs.
     */
    private CustomEventInterstitialListener listener;

    /**
     * Constructor
     *
     * @param provider the interstitial provider
     */
    public MopubInterstitialWrapper(T provider) {
        this.provider = provider;
        // From here until onInvalidate unregisters it, every activity lifecycle event in the
        // application is passed to the provider through the methods at the end of this class.
        Ads.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Required by superclass
     *
     * @param context
     * @param customEventInterstitialListener
     * @param localExtras
     * @param serverExtras
     */
    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Posted before the Activity check, so a request event precedes every load outcome,
        // including a rejected context.
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
        // Stored before the context check, so a later show call still finds a listener even when
        // this load failed.
        listener = customEventInterstitialListener;
        if (context instanceof Activity) {
            loadInterstitialAd(provider, (Activity) context, serverExtras, new InterstitialProviderLoadListener() {
                @Override
                public void onInterstitialReady() {
                    customEventInterstitialListener.onInterstitialLoaded();
                    postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
                }

                @Override
                public void onInterstitialLoadFailure(AdFailureReason reason) {
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                    postEvent(EventType.AD_LOAD_FAILED, reason);
                }
            });
        } else {
            // A non-Activity context is reported to MoPub as a configuration error, unlike
            // provider load failures, which map to UNSPECIFIED; analytics records the reason as
            // UNSPECIFIED.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.UNSPECIFIED);
        }
    }

    /**
     * Hook for subclasses; the default ignores serverExtras and asks the provider to load with the
     * given activity and listener.
     */
    protected void loadInterstitialAd(T provider, Activity activity, Map<String, String> serverExtras, InterstitialProviderLoadListener interstitialProviderLoadListener) {
        provider.loadInterstitialAd(activity, interstitialProviderLoadListener);
    }

    /**
     * Required by superclass
     */
    @Override
    protected void showInterstitial() {
        postEvent(EventType.AD_DISPLAY_REQUESTED, AdFailureReason.NONE);
        // The ad is shown over whatever activity Ads reports as current at show time, not the
        // context given to the load.
        final Activity curActivity = Ads.getCurrentActivity();
        if (curActivity != null) {
            provider.showInterstitialAd(curActivity, new InterstitialProviderShowListener() {
                @Override
                public void onInterstitialShown() {
                    // A single shown callback posts two analytics events, first displayed and then
                    // impression.
                    listener.onInterstitialShown();
                    postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
                    postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
                }

                @Override
                public void onInterstitialDismissed() {
                    // Dismissal is only relayed to MoPub; no analytics event is posted for it.
                    listener.onInterstitialDismissed();
                }

                @Override
                public void onRemoveAds(Context context) {
                    // A remove-ads request is sent as a local broadcast with this action for
                    // in-process receivers; neither MoPub nor analytics is told.
                    Intent intent = new Intent("com.cydero.ads.remove_ads");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                @Override
                public void onInterstitialShowFailure(AdFailureReason reason) {
                    listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                    postEvent(EventType.AD_DISPLAY_FAILED, reason);
                }

                @Override
                public void onInterstitialClicked() {
                    listener.onInterstitialClicked();
                    postEvent(EventType.AD_CLICKED, AdFailureReason.NONE);
                }
            });
        } else {
            // With no current activity the show fails; MoPub gets UNSPECIFIED while analytics gets
            // the more specific NO_ACTIVITY reason.
            listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
            postEvent(EventType.AD_DISPLAY_FAILED, AdFailureReason.NO_ACTIVITY);
        }
    }

    @Override
    protected void onInvalidate() {
        // Unregistering ends the lifecycle forwarding started in the constructor and drops the
        // Application's reference to this wrapper.
        getProvider().invalidateInterstitial();
        Ads.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Post an ad event
     *
     * @param eventType
     * @param failureReason
     */
    protected void postEvent(final EventType eventType, final AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason, provider.network(), AdType.INTERSTITIAL, false);
    }

    /**
     * Return the provider
     *
     * @return the provider
     */
    public T getProvider() {
        return provider;
    }

    /**
     * Each lifecycle callback below passes its arguments to the provider unchanged.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        provider.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        provider.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        provider.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        provider.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        provider.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        provider.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        provider.onActivityDestroyed(activity);
    }
}
