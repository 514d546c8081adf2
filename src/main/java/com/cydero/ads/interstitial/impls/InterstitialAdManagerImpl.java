/*
 * Manages interstitial ads: loads and shows go through the mediator obtained in init, and this
 * class receives the mediator's load results and fans them out to every caller that asked for a
 * load. Two flags guard against overlap: isAdLoaded is true while a mediator load is in flight,
 * and isAdShowing while an ad is on screen. init must run first, since it creates loadListeners
 * and the mediator; it also starts a background lookup of the device's advertising ID. Load and
 * show calls must come from the UI thread; calls from other threads are logged and dropped.
 */
package com.cydero.ads.interstitial.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cydero.ads.Ads;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.utils.AdvertisingIdSource;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManagerImpl implements InterstitialAdManager, InterstitialProviderLoadListener, AdvertisingIdSource {
    /**
     * Callers waiting on the current load; each is answered once, then the list is emptied.
     */
    protected List<InterstitialLoadListener> loadListeners;
    protected InterstitialAdMediator mediator;

    private static final String TAG = InterstitialAdManagerImpl.class.getSimpleName();

    private String advertisingId;

    /**
     * True from the moment a load is sent to the mediator until it reports ready or failure or an
     * ad is shown; read through isLoading.
     */
    private boolean isAdLoaded;
    /**
     * True only between a shown callback and a dismissal or failure, and only when the show
     * listener was non-null.
     */
    private boolean isAdShowing;

    public InterstitialAdManager init(Application application) {
        loadListeners = new ArrayList<>();
        mediator = initStandardMediator(application);
        // Reset so getAdvertisingId returns null until the new background lookup succeeds.
        advertisingId = null;

        requestAdvertisingIdAsync(application);

        return this;
    }

    protected InterstitialAdMediator initStandardMediator(Application application) {
        // Overridable so a subclass can supply another mediator; this one takes the shared
        // instance from Providers.
        return Providers.getInstance().getMopubMediator();
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialLoadListener listener) {
        if (!isOnUiThread()) {
            // Only logged: no exception reaches the caller, and the listener is neither stored nor
            // called.
            logAndroidError("Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            // Registered even when a load is already running, so one mediator load answers every
            // caller that asked while it ran.
            loadListeners.add(listener);

            logEvent(EventType.AD_LOAD_REQUESTED);

            if (!isLoading()) {
                // Set before calling the mediator so a synchronous callback can clear it again.
                isAdLoaded = true;
                mediator.loadInterstitialAd(activity, this);
            } else {
                // The listener added above still hears this load's outcome; only the log records
                // the repeated request.
                logError(EventType.AD_LOAD_FAILED, new Pair<>("Extra", "Ad Already Loading, registering listener"), AdLog.reasonExtra(AdFailureReason.ALREADY_LOADING));
            }
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialShowListener listener) {
        if (!isOnUiThread()) {
            logAndroidError("Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            logEvent(EventType.AD_DISPLAY_REQUESTED);

            if (!isShowing()) {
                // Wrapped so the manager logs and updates its flags before the caller's listener
                // runs.
                mediator.showInterstitialAd(activity, createInterstitialShowListener(listener));
            } else {
                logError(EventType.AD_DISPLAY_FAILED, new Pair<>("Error", "Ad already showing"), AdLog.reasonExtra(AdFailureReason.INTERSTITIAL_ALREADY_DISPLAYING));
                // A null listener is allowed; the failure is then only logged.
                if (listener != null)
                    listener.onFailure(AdFailureReason.INTERSTITIAL_ALREADY_DISPLAYING);
            }
        }
    }

    @NonNull
    private ManagerShowListener createInterstitialShowListener(InterstitialShowListener listener) {
        // The override only calls super, so this behaves exactly like ManagerShowListener.
        return new ManagerShowListener(listener) {
            @Override
            public void onInterstitialShowFailure(AdFailureReason reason) {
                super.onInterstitialShowFailure(reason);
            }
        };
    }

    @Override
    public void onInterstitialReady() {
        logEvent(EventType.AD_LOAD_SUCCEEDED);

        // Iterating a copy lets a listener call loadInterstitialAd from its callback: that call
        // adds to the emptied list and starts a fresh load without disturbing this loop.
        List<InterstitialLoadListener> listeners = new ArrayList<>(loadListeners);
        // Cleared so each listener hears about one load only; clearing isAdLoaded lets a later
        // load reach the mediator, which answers at once while its ad is ready.
        loadListeners.clear();
        isAdLoaded = false;

        for (InterstitialLoadListener listener : listeners) {
            listener.onInterstitialReady();
        }
    }

    @Override
    public void onInterstitialLoadFailure(AdFailureReason reason) {
        logError(EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));

        List<InterstitialLoadListener> listeners = new ArrayList<>(loadListeners);
        loadListeners.clear();

        // Cleared before listeners run, as in onInterstitialReady, so a retry from a listener's
        // onFailure reaches the mediator.
        isAdLoaded = false;

        for (InterstitialLoadListener listener : listeners) {
            listener.onFailure(reason);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Lifecycle callbacks go straight to the mediator, so init must have run before the first
        // one arrives.
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }

    /**
     * Sits between the mediator and the caller's show listener, logging each step and keeping
     * isAdLoaded and isAdShowing in line with what is on screen.
     */
    private class ManagerShowListener implements InterstitialProviderShowListener {
        InterstitialShowListener wrappedListener;

        private ManagerShowListener(InterstitialShowListener listener) {
            wrappedListener = listener;
        }

        private void log(SystemLayer systemLayer, AdNetwork adNetwork, AdType adType, EventType eventType, AdFailureReason reason) {
            AdLog.log(systemLayer, adNetwork, adType, eventType, AdLog.reasonExtra(reason));
        }

        private void log(SystemLayer systemLayer, AdNetwork adNetwork, AdType adType, EventType eventType) {
            AdLog.log(systemLayer, adNetwork, adType, eventType);
        }

        @Override
        public void onInterstitialShown() {
            log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
            // The shown ad is used up, so the load guard is dropped and a new load can start while
            // this one is on screen.
            isAdLoaded = false;

            if (wrappedListener != null) {
                // Set only with a non-null listener, so a show without a listener does not block
                // the next show.
                isAdShowing = true;
                wrappedListener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialDismissed() {
            log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
            // Cleared whether or not a listener was given.
            isAdShowing = false;

            if (wrappedListener != null)
                wrappedListener.onInterstitialFinished();
        }
        
        @Override
        public void onRemoveAds(Context context) {
            // Sent through LocalBroadcastManager, so only receivers registered in this app process
            // for this action hear it; the caller's listener is not told.
            final Intent intent = new Intent("com.cydero.ads.remove_ads");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        
        @Override
        public void onInterstitialShowFailure(AdFailureReason reason) {
            log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, reason);
            // Both flags reset so the next load and show are not blocked after a failed display.
            isAdLoaded = false;
            isAdShowing = false;

            if (wrappedListener != null)
                wrappedListener.onFailure(reason);
        }

        @Override
        public void onInterstitialClicked() {
            // Clicks are only logged; the caller's listener is not told.
            log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_CLICKED);
        }
    }

    protected boolean isOnUiThread() {
        return Utils.isOnUiThread();
    }

    protected boolean isLoading() {
        return isAdLoaded;
    }

    protected boolean isShowing() {
        return isAdShowing;
    }

    protected Activity getCurrentActivity() {
        return Ads.getCurrentActivity();
    }

    /**
     * Extras are key/value pairs attached to the log entry, such as the reason from
     * AdLog.reasonExtra.
     */
    protected void logError(EventType failureEventType, Pair<String, Object>... extraValues) {
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, failureEventType, extraValues);
    }

    protected void logAndroidError(String message, Exception exception) {
        Log.e(TAG, message, exception);
    }

    protected void logEvent(EventType eventType) {
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, eventType);
    }

    @Override
    @Nullable
    public synchronized String getAdvertisingId() {
        return advertisingId;
    }

    protected void requestAdvertisingIdAsync(final Application application) {
        // A new thread for each call, because the Play Services lookup blocks and must stay off
        // the UI thread.
        final Thread getAdIdThread = new Thread() {
            @Override
            public void run() {
                requestAdvertisingId(application);
            }
        };
        getAdIdThread.start();
    }

    private void requestAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // The advertising ID stays unavailable.
        }

        // On failure adInfo stays null, and advertisingId keeps the null set in init.
        if (adInfo != null) {
            // Written from the background thread; getAdvertisingId reads it under this lock.
            synchronized (this) {
                advertisingId = adInfo.getId();
            }
        }
    }
}
