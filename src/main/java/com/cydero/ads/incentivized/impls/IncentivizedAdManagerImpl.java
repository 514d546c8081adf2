/*
 * Incentivized-ad front end that checks each load and show call runs on the UI thread, then hands
 * it to a StandardMediator built in init. Overlapping load requests are answered together through
 * loadListeners, and isAdShowing rejects a show while an earlier one has neither finished nor
 * failed. init must run first, since every other method, the lifecycle forwarders included,
 * dereferences the mediator it creates.
 */
package com.cydero.ads.incentivized.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdMediator;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.incentivized.mediators.StandardMediator;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public class IncentivizedAdManagerImpl implements IncentivizedAdManager {

    private static final String TAG = IncentivizedAdManagerImpl.class.getSimpleName();

    /**
     * Load requests made while a load is in flight share one result. Every waiting listener gets
     * the first ready or failure result, and is removed from the list as it is notified. The
     * copy-on-write list lets the loop run while listeners are removed from it or added to it.
     */
    protected CopyOnWriteArrayList<IncentivizedLoadListener> loadListeners;
    protected IncentivizedAdMediator mediator;

    /**
     * Set when a show is handed to the mediator and cleared only by the finished or failure
     * callback; if a provider calls neither, every later show is rejected.
     */
    private boolean isAdShowing;

    /**
     * Builds fresh state and returns this for chaining; calling it again drops any listeners still
     * waiting on a load and replaces the mediator.
     */
    public IncentivizedAdManager init(Application application, AdManagerConfig config) {
        loadListeners = new CopyOnWriteArrayList<>();
        mediator = new StandardMediator(application, config);
        return this;
    }

    @Override
    public void loadIncentivizedAd(Activity activity, final String zoneID, @Nullable final IncentivizedLoadListener listener) {
        // Off the UI thread the call is only logged, and no listener callback follows.
        if (!Utils.isOnUiThread()) {
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            if (listener != null) {
                // A null listener is simply not queued; the load still runs.
                loadListeners.add(listener);
            }

            // Every call starts its own mediator load, even while one is in flight. Whichever load
            // answers first notifies all queued listeners, and a later answer finds the list empty
            // unless new listeners joined since. With L1 and L2 queued by two calls, the first
            // ready result reaches both.
            mediator.loadIncentivized(activity, zoneID, new IncentivizedProviderLoadListener() {

                @Override
                public void onIncentivizedReady(String zoneID) {
                    if (loadListeners != null) {
                        for (IncentivizedLoadListener loadListener : loadListeners) {
                            // The loop walks a snapshot, so a listener that calls
                            // loadIncentivizedAd again from its callback is queued for the next
                            // result rather than notified here.
                            loadListeners.remove(loadListener);
                            loadListener.onIncentivizedReady(zoneID);
                        }
                    }
                }

                @Override
                public void onFailure(String zoneID, AdFailureReason reason) {
                    if (loadListeners != null) {
                        for (IncentivizedLoadListener loadListener : loadListeners) {
                            loadListeners.remove(loadListener);
                            loadListener.onFailure(zoneID, reason);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showIncentivizedAd(Activity activity, final String zoneID, @Nullable final IncentivizedShowListener listener) {
        if (!Utils.isOnUiThread()) {
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            // A second show while one is active fails at once and never reaches the mediator.
            if (isAdShowing) {
                AdFailureReason adFailureReason = AdFailureReason.INTERSTITIAL_ALREADY_DISPLAYING;

                AdLog.log(
                        SystemLayer.SYSTEM,
                        AdNetwork.None,
                        AdType.INCENTIVIZED,
                        EventType.AD_DISPLAY_FAILED,
                        new Pair<String, Object>("Error", "Ad already showing"),
                        AdLog.reasonExtra(adFailureReason)
                );

                if (listener != null) {
                    listener.onFailure(zoneID, adFailureReason);
                }
            } else {
                // Set before the mediator call, so a show requested from inside a mediator
                // callback is also rejected until finished or failure arrives.
                isAdShowing = true;

                mediator.showIncentivized(activity, zoneID, new IncentivizedProviderShowListener() {
                    @Override
                    public void onIncentivizedAdShown(String zoneID) {
                        if (listener != null) {
                            listener.onIncentivizedShown(zoneID);
                        }
                    }

                    @Override
                    public void onIncentivizedAdFinished(String zoneID) {
                        // Cleared before the listener runs, so the listener may start another show
                        // from this callback.
                        isAdShowing = false;

                        if (listener != null) {
                            listener.onIncentivizedFinished(zoneID);
                        }
                    }

                    @Override
                    public void onRemoveAds(Context context) {
                        // Sends the remove-ads local broadcast, as the interstitial does, using the
                        // context the provider supplies.
                        Intent intent = new Intent("com.cydero.ads.remove_ads");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String zoneID, AdFailureReason reason) {
                        // Same ordering as finished: the flag is cleared first so the listener can
                        // retry a show.
                        isAdShowing = false;

                        if (listener != null) {
                            listener.onFailure(zoneID, reason);
                        }
                    }

                });
            } // end check ad already showing
        } // end thread check
    } // end showIncentivizedAd

    @Override
    public boolean isIncentivizedAvailable(String zoneID) {
        // Answered by the mediator alone, without regard to isAdShowing.
        return mediator.isIncentivizedReady(zoneID);
    }

    // region Activity Lifecycle Events
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Lifecycle calls are passed to the mediator unchanged.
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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        mediator.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }
    // endregion
}
