/*
 * Mediates interstitials across an ordered list of providers: a load asks providers one at a time
 * until one reports ready, and a show hands the display to the oldest ready provider. Loading
 * fills readyProviders, showing removes from it, and invalidation, whether of the whole mediator
 * or reported by one provider, clears or prunes it and is relayed to registered listeners. Each
 * load and show attempt is guarded by a TimeoutTimer. The timer and the provider callbacks share
 * one-element boolean arrays, which decide what a callback does after the timer has fired.
 * Lifecycle callbacks are fanned out to every provider, and subclasses choose the providers by
 * calling add in their constructor.
 */
package com.cydero.ads.interstitial.mediators;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.TimeoutTimer;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediator implements InterstitialAdMediator, InterstitialInvalidationListener {
    /**
     * Providers that reported ready and have not yet been shown or invalidated, in the order they
     * became ready; index 0 is the one the next show uses.
     */
    protected final List<InterstitialAdProvider> readyProviders = new ArrayList<>();
    /**
     * All providers in the order add was called; this is both the fallback order for loading and
     * the order lifecycle events are forwarded in.
     */
    protected final List<InterstitialAdProvider> providers = new ArrayList<>();
    /**
     * Listeners told when this mediator or one of its providers is invalidated; registration skips
     * duplicates.
     */
    protected final List<InterstitialInvalidationListener> invalidationListeners = new ArrayList<>();

    /**
     * Budget per provider, not per chain: each provider gets its own 30 s timer, so three
     * providers that each fail just under the limit can make one load take almost 90 s.
     */
    public static final long LOAD_TIMEOUT_IN_MILLISECONDS = 30000L;
    /**
     * Counted from the show request; if the ad is still on screen when it expires, the caller is
     * told the ad was dismissed.
     */
    public static final long SHOW_TIMEOUT_IN_MILLISECONDS = 60000L;

    /**
     * Reuses an already ready provider without loading again; otherwise starts the chain at the
     * first provider. An empty provider list goes straight to the exhausted branch of
     * loadAdForProvider and fails with NO_AD_AVAILABLE.
     */
    @Override
    public void loadInterstitialAd(final Activity activity, final InterstitialProviderLoadListener listener) {
        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        if (readyProviders.isEmpty()) {
            loadAdForProvider(providers.iterator(), activity, listener);
        } else {
            // Logs the provider that the next show will use.
            AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED, new Pair<String, Object>("Provider Ready", readyProviders.get(0).getClass().getSimpleName()));
            listener.onInterstitialReady();
        }
    }

    /**
     * Shows exactly one provider per call; it leaves the ready list before showing, so a second
     * show needs another successful load or another ready provider.
     */
    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
        if (!readyProviders.isEmpty()) {
            // One-element arrays let the anonymous timer and listener share mutable flags; showing
            // turns true once the provider reports shown and decides whether a timeout means
            // dismissed or failed.
            final boolean[] showing = new boolean[]{ false };
            // Set when the timeout has already reported dismissal, so a later real dismissal from
            // the provider is not forwarded a second time.
            final boolean[] dismissReported = new boolean[]{ false };
            final TimeoutTimer timer = new TimeoutTimer() {
                @Override
                public void onTimeout() {
                    // Example: shown at 5 s and still open at 60 s gives onInterstitialDismissed
                    // from here; not shown by 60 s gives a TIMEOUT show failure.
                    if (showing[0]) {
                        dismissReported[0] = true;
                        listener.onInterstitialDismissed();
                    } else {
                        AdFailureReason adFailureReason = AdFailureReason.TIMEOUT;
                        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(adFailureReason));
                        listener.onInterstitialShowFailure(adFailureReason);
                    }
                }
            }.start(SHOW_TIMEOUT_IN_MILLISECONDS);
            // Removed before showing, so whatever the provider reports next, it is not picked from
            // this list again.
            InterstitialAdProvider provider = readyProviders.remove(0);
            provider.showInterstitialAd(activity, new InterstitialProviderShowListener() {
                @Override
                public void onInterstitialShown() {
                    listener.onInterstitialShown();
                    showing[0] = true;
                }

                @Override
                public void onInterstitialDismissed() {
                    // Cancelling first keeps the timer from also reporting a dismissal.
                    timer.cancel();
                    if (!dismissReported[0]) {
                        listener.onInterstitialDismissed();
                    }
                }

                @Override
                public void onRemoveAds(Context context) {
                    listener.onRemoveAds(context);
                }

                @Override
                public void onInterstitialShowFailure(AdFailureReason reason) {
                    AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
                    timer.cancel();
                    listener.onInterstitialShowFailure(reason);
                }

                @Override
                public void onInterstitialClicked() {
                    listener.onInterstitialClicked();
                }
            });
        } else {
            // No ready provider: fails at once without starting a timer.
            AdFailureReason adFailureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(adFailureReason));
            listener.onInterstitialShowFailure(adFailureReason);
        }
    }

    /**
     * Recursive sequential fallback: the shared iterator advances one provider per failure, and
     * the next provider is asked only from the previous one's failure callback, so each provider
     * is asked at most once per load request.
     */
    private void loadAdForProvider(final Iterator<InterstitialAdProvider> iterator, final Activity activity, final InterstitialProviderLoadListener listener) {
        if(iterator.hasNext()) {
            final InterstitialAdProvider provider = iterator.next();
            // Set by the timer; a ready or failure callback arriving afterwards returns without
            // acting.
            final boolean[] timedOut = new boolean[]{ false };
            final TimeoutTimer timer = new TimeoutTimer() {
                @Override
                public void onTimeout() {
                    AdFailureReason adFailureReason = AdFailureReason.TIMEOUT;
                    AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(adFailureReason));
                    // A timed-out provider is invalidated and the whole load fails, with no
                    // fallback to later providers; a ready or failure it reports later is ignored.
                    timedOut[0] = true;
                    provider.invalidateInterstitial();
                    listener.onInterstitialLoadFailure(adFailureReason);
                }
            }.start(LOAD_TIMEOUT_IN_MILLISECONDS);
            provider.loadInterstitialAd(activity, new InterstitialProviderLoadListener() {
                @Override
                public void onInterstitialReady() {
                    if (timedOut[0]) {
                        return;
                    }
                    timer.cancel();
                    AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                    // A provider that reports ready twice is listed once, so it cannot be shown
                    // twice from the list.
                    if (!readyProviders.contains(provider)) {
                        readyProviders.add(provider);
                    }
                    listener.onInterstitialReady();
                }

                @Override
                public void onInterstitialLoadFailure(AdFailureReason reason) {
                    if (timedOut[0]) {
                        return;
                    }
                    timer.cancel();
                    // Continues with the same iterator and caller listener; the provider's own
                    // failure reason is dropped, and running out of providers reports
                    // NO_AD_AVAILABLE instead.
                    loadAdForProvider(iterator, activity, listener);
                }
            });
        } else {
            // Reached when every provider has failed, or at once when there are none.
            AdFailureReason adFailureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(adFailureReason));
            listener.onInterstitialLoadFailure(adFailureReason);
        }
    }

    /**
     * Invalidates every provider, empties the ready list, then tells listeners with this mediator
     * passed as the invalidated provider; the clear comes after the loop, so the list ends empty
     * whatever the providers report while being invalidated.
     */
    @Override
    public void invalidateInterstitial() {
        for(InterstitialAdProvider provider : providers) {
            provider.invalidateInterstitial();
        }
        readyProviders.clear();
        for(InterstitialInvalidationListener listener : invalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    /**
     * Each lifecycle callback below is forwarded unchanged to every provider, in add order.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstance) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstance);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for(InterstitialAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }

    /**
     * Called with one provider: only that provider leaves the ready list, others stay showable,
     * and listeners receive that provider rather than this mediator.
     */
    @Override
    public void onInterstitialInvalidated(InterstitialAdProvider provider) {
        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_INVALIDATED);
        readyProviders.remove(provider);
        for(InterstitialInvalidationListener listener : invalidationListeners) {
            listener.onInterstitialInvalidated(provider);
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per invalidation.
     */
    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!invalidationListeners.contains(listener)) {
            invalidationListeners.add(listener);
        }
    }

    /**
     * Also registers this mediator as the provider's invalidation listener; a provider added twice
     * is listed twice and is asked twice per load.
     */
    protected void add(InterstitialAdProvider provider) {
        providers.add(provider);
        provider.registerInterstitialInvalidationListener(this);
    }

    /**
     * The mediator is not itself a network, so its logs and callers see None.
     */
    @Override
    public com.cydero.ads.utils.logging.enums.AdNetwork network() {
        return AdNetwork.None;
    }
}
