/*
 * Contextual ads are loaded by walking one iterator over providers, advancing only when a
 * provider's load callback reports failure. They are shown through the provider at the front of
 * readyProviders, the one list that load callbacks write and showContextualAd reads, so a show
 * finds an ad only after some earlier load reported ready. Each step posts an analytics event
 * through postEvent, and activity lifecycle calls are passed on to each provider in list order.
 */
package com.cydero.ads.contextualAd.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.contextualAd.interfaces.ContextualAdMediator;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProvider;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderLoadListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Waterfall mediator for contextual ads: loading tries providers in list order until one reports
 * ready, and showing uses the provider that became ready last. Subclasses fill providers, and
 * every lifecycle callback is forwarded to all of them.
 */
public class BaseMediator implements ContextualAdMediator {

    /**
     * Waterfall order: index 0 is asked first. When this list is empty, a load goes straight to
     * the exhausted branch and fails with NO_AD_AVAILABLE.
     */
    protected final List<ContextualAdProvider> providers = new ArrayList<>();
    /**
     * Providers that reported ready, the latest first: an earlier one may have shown its ad
     * since, and a provider stays listed after it has shown or failed to show.
     */
    protected final List<ContextualAdProvider> readyProviders = new ArrayList<>();

    @Override
    public void loadContextualAd(Activity activity, String zoneId, ContextualAdProviderLoadListener loadListener) {
        // A new iterator per call means every load starts again at the first provider, and two
        // overlapping loads each walk the list on their own.
        loadContextualAdForProvider(providers.iterator(), activity, zoneId, loadListener);
    }

    /**
     * Recursion runs through the provider callbacks rather than a loop: a failure asks the next
     * provider, and a ready result stops the walk, so later providers are not asked. With
     * providers A and B, A failing moves on to B; if B also fails, the iterator is empty and the
     * caller gets NO_AD_AVAILABLE.
     */
    private void loadContextualAdForProvider(final Iterator<ContextualAdProvider> iterator, final Activity activity, final String zoneId, final ContextualAdProviderLoadListener listener) {

        if (iterator.hasNext()) {
            final ContextualAdProvider provider = iterator.next();

            postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE, provider.network(), AdType.CONTEXTUAL);
            provider.loadContextualAd(activity, zoneId, new ContextualAdProviderLoadListener() {

                @Override
                public void onContextualAdReady(String zoneId) {
                    // Moved to the front, so it is listed once and tried before providers that
                    // became ready earlier.
                    readyProviders.remove(provider);
                    readyProviders.add(0, provider);

                    if (listener != null) {
                        listener.onContextualAdReady(zoneId);
                    }

                    // The success event is posted only after the caller's listener has run.
                    postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE, provider.network(), AdType.CONTEXTUAL);
                }

                @Override
                public void onFailure(AdFailureReason reason, String zoneId) {
                    // The zoneId here is the callback parameter, which shadows the captured one,
                    // so the next provider is asked for the zone this provider reported. The next
                    // provider's AD_LOAD_REQUESTED is posted before this provider's
                    // AD_LOAD_FAILED.
                    loadContextualAdForProvider(iterator, activity, zoneId, listener);

                    postEvent(EventType.AD_LOAD_FAILED, reason, provider.network(), AdType.CONTEXTUAL);
                }
            });

        } else {
            // Reached once every provider has failed, or at once when providers is empty.
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;

            postEvent(EventType.AD_LOAD_FAILED, reason, AdNetwork.None, AdType.CONTEXTUAL);

            // The failure event above is posted either way, but the log line is written only when
            // there is a listener to tell.
            if (listener != null) {
                AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
                listener.onFailure(reason, zoneId);
            }
        }

    }

    @Override
    public void showContextualAd(Activity activity, String zoneId, final ContextualAdProviderShowListener listener) {


        if (!readyProviders.isEmpty()) {
            // Index 0 is the provider that reported ready most recently. It is not removed here,
            // so repeated shows go to the same provider until another one reports ready.
            final ContextualAdProvider provider = readyProviders.get(0);

            provider.showContextualAd(activity, zoneId, new ContextualAdProviderShowListener() {

                @Override
                public void onContextualAdShowing(String zoneId) {
                    if (listener != null) {
                        listener.onContextualAdShowing(zoneId);
                    }

                    // A successful show counts both as displayed and as an impression.
                    postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE, provider.network(), AdType.CONTEXTUAL);
                    postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE, provider.network(), AdType.CONTEXTUAL);
                }

                @Override
                public void onContextualAdDismissed(String zoneId) {
                    if (listener != null) {
                        listener.onContextualAdDismissed(zoneId);
                    }

                    postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE, provider.network(), AdType.CONTEXTUAL);
                }

                @Override
                public void onFailure(AdFailureReason reason, String zoneId) {
                    if (listener != null) {
                        listener.onFailure(reason, zoneId);
                    }

                    postEvent(EventType.AD_DISPLAY_FAILED, reason, provider.network(), AdType.CONTEXTUAL);
                }
            });

        } else {
            // No provider has reported ready since this mediator was built. The analytics event
            // records NO_AD_READY, while the listener is given NO_AD_AVAILABLE.
            AdFailureReason reason = AdFailureReason.NO_AD_READY;

            postEvent(EventType.AD_DISPLAY_FAILED, reason, AdNetwork.None, AdType.CONTEXTUAL);

            if (listener != null) {
                listener.onFailure(AdFailureReason.NO_AD_AVAILABLE, zoneId);
            }
        }

    }

    @Override
    public AdNetwork network() {
        // The mediator reports no network of its own; per-provider events use provider.network()
        // instead.
        return AdNetwork.None;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only providers already in the list receive the call, so a subclass that adds providers
        // here must add them before calling this method.
        for (ContextualAdProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ContextualAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }

    /**
     * Single path for this class's analytics events, so a subclass can override it; every event is
     * passed on with the same fixed false flag.
     */
    protected void postEvent(
            EventType eventType,
            AdFailureReason failureReason,
            AdNetwork network,
            AdType type
    ) {
        AdEventManager.postEvent(
                eventType,
                failureReason,
                network,
                type,
                false
        );
    }
}
