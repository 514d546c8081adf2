/*
 * Adapts a BannerAdProvider to MoPub's custom banner event contract, so a provider's banner can be
 * served through MoPub mediation. loadBanner accepts only an Activity context and asks the
 * provider to create a banner through the overridable placeBannerAd. It then relays the provider's
 * created, loaded, failed and clicked callbacks to MoPub's listener, posting a matching analytics
 * event for the load and click outcomes. The view reported at creation is held until the load
 * succeeds, and the AdBanner is kept so that onInvalidate can destroy it.
 */
package com.cydero.ads.networks.mopub.wrappers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for Mopub wrappers around banners
 *
 * @param <T> the provider parameter
 */
@SuppressWarnings("WeakerAccess")
public abstract class MopubBannerWrapper<T extends BannerAdProvider> extends CustomEventBanner {

    /**
     * Provider
     */
    protected final T provider;

    /**
     * Set from the provider listener's onBannerCreated and read only by onInvalidate; null before
     * a banner is created and again after invalidation.
     */
    @Nullable
    private AdBanner adBanner;

    /**
     * Constructor
     *
     * @param provider the banner provider
     */
    public MopubBannerWrapper(T provider) {
        this.provider = provider;
    }

    /**
     * Required by superclass
     *
     * @param context
     * @param customEventBannerListener
     * @param localExtras
     * @param serverExtras
     */
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // The provider needs an Activity, so any other context fails at once with UNSPECIFIED and
        // posts no analytics event, not even the load request.
        if (context instanceof Activity) {
            postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
            placeBannerAd(provider, (Activity) context, serverExtras, new BannerProviderListener() {
                // onBannerLoaded hands MoPub whatever view onBannerCreated stored here, so this
                // relies on the provider reporting creation before the load result.
                View bannerView;

                @Override
                public void onBannerCreated(View view, AdBanner adBanner) {
                    bannerView = view;
                    MopubBannerWrapper.this.adBanner = adBanner;
                }

                @Override
                public void onBannerAdLoaded() {
                    customEventBannerListener.onBannerLoaded(bannerView);
                    postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
                }

                @Override
                public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason reason) {
                    // The provider's specific reason goes only to analytics; MoPub is always given
                    // UNSPECIFIED.
                    customEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
                    postEvent(EventType.AD_LOAD_FAILED, reason);
                }

                @Override
                public void onBannerClicked() {
                    customEventBannerListener.onBannerClicked();
                    postEvent(EventType.AD_CLICKED, AdFailureReason.NONE);
                }
            });
        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check makes invalidation before creation, or a second invalidation, a no-op;
        // clearing the field after destroy keeps the banner from being destroyed twice.
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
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
     * Place the banner ad in the activity we want it displayed in
     *
     * @param provider
     * @param activity
     * @param serverExtras
     * @param bannerProviderListener
     */
    protected void placeBannerAd(T provider, Activity activity, Map<String, String> serverExtras, BannerProviderListener bannerProviderListener) {
        // The default ignores serverExtras and passes the activity and listener straight through;
        // subclasses override this hook when the provider needs values from the extras.
        provider.createBannerAd(activity, bannerProviderListener);
    }

    /**
     * Post an ad event
     *
     * @param eventType
     * @param failureReason
     */
    private void postEvent(final EventType eventType, final AdFailureReason failureReason) {
        // Every event is tagged with the provider's network and the BANNER type, with the final
        // flag always passed as false.
        AdEventManager.postEvent(eventType, failureReason, provider.network(), AdType.BANNER, false);
    }
}
