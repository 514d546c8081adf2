/*
 * Mediates incentivized ads across an ordered list of providers: a load walks the providers one at
 * a time until one reports ready, and a show hands the call to the oldest provider that has
 * reported ready. Subclasses fill providers through add, and readyProviders is the queue that
 * links the load path to the show path. Activity lifecycle callbacks and invalidation are fanned
 * out to every provider, and each load, show and failure step is posted as an analytics event
 * tagged with the provider's network.
 */
package com.cydero.ads.incentivized.mediators;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cydero.ads.incentivized.interfaces.IncentivizedAdMediator;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.TimeoutTimer;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediator implements IncentivizedAdMediator {
    /**
     * 30 * 1000 = 30000 ms, the time a single provider attempt gets before the caller is told
     * TIMEOUT.
     */
    public static final long LOAD_TIMEOUT_IN_MILLISECONDS = 30 * 1000;

    /**
     * Listeners told after invalidateIncentivized; registerIncentivizedInvalidationListener keeps
     * duplicates out.
     */
    private final List<IncentivizedInvalidationListener> incentivizedInvalidationListeners = new ArrayList<>();

    /**
     * FIFO of providers that reported ready and have not yet been shown; a provider appears at
     * most once because onIncentivizedReady checks contains before adding.
     */
    protected final List<IncentivizedAdProvider> readyProviders = new ArrayList<>();
    /**
     * Copy-on-write, so a load's iterator walks a snapshot: a provider added after a load starts
     * is not tried by that load, and adding during a lifecycle fan-out cannot throw
     * ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<IncentivizedAdProvider> providers = new CopyOnWriteArrayList<>();

    @Override
    public void loadIncentivized(Activity activity, String zoneID, final IncentivizedProviderLoadListener listener) {
        // One iterator per load call carries the chain's position across the asynchronous failure
        // callbacks in loadAdForProvider.
        final Iterator<IncentivizedAdProvider> iterator = providers.iterator();
        loadAdForProvider(iterator, activity, zoneID, listener);
    }

    @Override
    public void showIncentivized(Activity activity, String zoneID, final IncentivizedProviderShowListener listener) {
        if (!readyProviders.isEmpty()) {
            // Removed before showing so one ready entry is handed to one show only; the provider
            // returns to the queue only through a new onIncentivizedReady.
            final IncentivizedAdProvider provider = readyProviders.remove(0);
            provider.showIncentivized(activity, zoneID, new IncentivizedProviderShowListener() {
                @Override
                public void onIncentivizedAdShown(String zoneID) {
                    listener.onIncentivizedAdShown(zoneID);
                    // A shown callback counts as both a display and an impression event.
                    postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE, provider.network());
                    postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE, provider.network());
                }

                @Override
                public void onIncentivizedAdFinished(String zoneID) {
                    listener.onIncentivizedAdFinished(zoneID);
                    postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE, provider.network());
                }
                
                @Override
                public void onRemoveAds(Context context) {
                    listener.onRemoveAds(context);
                }

                @Override
                public void onFailure(String zoneID, AdFailureReason reason) {
                    listener.onFailure(zoneID, reason);
                    postEvent(EventType.AD_DISPLAY_FAILED, reason, provider.network());
                }
            });
        } else {
            // Fails at once without asking any provider, even when a provider would answer true to
            // isIncentivizedReady.
            listener.onFailure(zoneID, AdFailureReason.NO_AD_AVAILABLE);
        }
    }

    // Tries the providers in order until one reports ready or none are left.
    private void loadAdForProvider(final Iterator<IncentivizedAdProvider> iterator, final Activity activity, final String zoneID, final IncentivizedProviderLoadListener listener) {
        // Example with providers [A, B]: A fails, its failure callback recurses and tries B; if B
        // fails too, hasNext is false and the caller gets NO_AD_AVAILABLE. An empty provider list
        // fails this way straight away.
        if (iterator.hasNext()) {
            final IncentivizedAdProvider provider = iterator.next();

            // Each provider attempt gets its own 30 s timer; on timeout the caller is told TIMEOUT
            // but the chain does not move on to the next provider, and the caller hears no later
            // outcome of this attempt.
            final boolean[] timedOut = new boolean[]{ false };
            final TimeoutTimer timer = new TimeoutTimer() {
                @Override
                public void onTimeout() {
                    final AdFailureReason timeout = AdFailureReason.TIMEOUT;
                    // Set through a one-element array because the anonymous classes can only
                    // capture effectively final locals.
                    timedOut[0] = true;
                    AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(timeout));
                    listener.onFailure(zoneID, timeout);
                }
            }.start(LOAD_TIMEOUT_IN_MILLISECONDS);

            postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE, provider.network());

            provider.loadIncentivized(activity, zoneID, new IncentivizedProviderLoadListener() {
                @Override
                public void onIncentivizedReady(String zoneID) {
                    // The provider is queued even when this attempt already timed out, so a later
                    // show can still use it.
                    if (!readyProviders.contains(provider)) {
                        readyProviders.add(provider);
                    }
                    // Cancelled so TIMEOUT is not reported after the provider has answered.
                    timer.cancel();
                    if (!timedOut[0]) {
                        listener.onIncentivizedReady(zoneID);
                    }
                    postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE, provider.network());
                }

                @Override
                public void onFailure(String zoneID, AdFailureReason reason) {
                    timer.cancel();
                    if (!timedOut[0]) {
                        // Recursion advances the shared iterator to the next provider; the zoneID
                        // passed on is the one the provider reported.
                        loadAdForProvider(iterator, activity, zoneID, listener);
                    }
                    // Posted after the recursion, so with a provider that answers synchronously
                    // the next attempt's events come before this failure event.
                    postEvent(EventType.AD_LOAD_FAILED, reason, provider.network());
                }
            });
        } else {
            listener.onFailure(zoneID, AdFailureReason.NO_AD_AVAILABLE);
        }
    }

    @Override
    public boolean isIncentivizedReady(String zoneID) {
        // Asks each provider directly rather than reading readyProviders, and stops at the first
        // true.
        for (IncentivizedAdProvider provider : providers) {
            if (provider.isIncentivizedReady(zoneID)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener) {
        // Duplicates are judged by equals, so registering the same listener twice notifies it
        // once.
        if (!incentivizedInvalidationListeners.contains(listener)) {
            incentivizedInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateIncentivized() {
        // Providers are invalidated before listeners are told; readyProviders is left unchanged.
        for (IncentivizedAdProvider provider : providers) {
            provider.invalidateIncentivized();
        }

        for (IncentivizedInvalidationListener incentivizedInvalidationListener : incentivizedInvalidationListeners) {
            incentivizedInvalidationListener.onIncentivizedInvalidated(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle callback below is forwarded to every provider in list order.
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }

    @Override
    public AdNetwork network() {
        // The mediator is not a network itself; its events carry each provider's network instead.
        return AdNetwork.None;
    }

    public void add(IncentivizedAdProvider adProvider) {
        // The order of adding is the order a load tries providers in.
        providers.add(adProvider);
    }

    protected void postEvent(EventType eventType, AdFailureReason failureReason, AdNetwork adNetwork) {
        AdEventManager.postEvent(eventType, failureReason, adNetwork, AdType.INCENTIVIZED, false);
    }
}
