/*
 * Serves a MoPub medium-rectangle banner view as an interstitial. loadInterstitialAd builds and
 * requests a MoPubView, showInterstitialAd hands that view to the inherited displayMedrect, and
 * invalidateInterstitial destroys it. The single moPubView field is the state these calls share,
 * so a show uses whichever view the latest load created. Load results reach the caller only
 * through the listener passed to that load. Pausing the activity drops the view and notifies every
 * registered invalidation listener.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;
import android.location.Location;
import android.util.Pair;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cydero.ads.Ads;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.interstitial.medrect.MedrectProvider;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import org.jetbrains.annotations.Nullable;

public class MopubMedrectProvider extends MedrectProvider implements InterstitialAdProvider {
    private final MopubConfig mopubConfig;

    /**
     * Null before the first load and after invalidation; replaced by a new view on every load.
     */
    @Nullable private MoPubView moPubView;

    public MopubMedrectProvider(MedrectConfig config, MopubConfig mopubConfig) {
        super(config);
        this.mopubConfig = mopubConfig;
    }


    // ------------------------------------------------------------------------------------------
    // InterstitialAdProvider

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
        // Every load builds a fresh view, so the field always refers to the most recent request.
        // A view still on screen in its dialog is destroyed when that is dismissed.
        if (moPubView != null && moPubView.getParent() == null) { moPubView.destroy(); }
        moPubView = new MoPubView(activity);

        // Targeting keywords and the device location are applied only when present, so a null from
        // either source just sends an untargeted request.
        String keywords = Ads.getKeywordStore().toMopubString();
        if (keywords != null) { moPubView.setKeywords(keywords); }

        Location location = Utils.getLocation(activity);
        if (location != null) { moPubView.setLocation(location); }

        // The view requests the medrect unit id from MopubConfig, not the banner or interstitial
        // id.
        moPubView.setAdUnitId(mopubConfig.medrectId);
        // Only load success and failure are overridden. The listener captured here is bound to
        // this view, so each load's result goes to the listener given to that load.
        moPubView.setBannerAdListener(new EmptyBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                listener.onInterstitialReady();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // MoPub's error code is mapped to the library's failure reason, and both are
                // logged before the caller is told.
                AdFailureReason failureReason = MopubMediator.getFailureReason(errorCode);
                AdLog.log(
                        SystemLayer.PROVIDER,
                        AdNetwork.MoPubMedrect,
                        AdType.INTERSTITIAL,
                        EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", errorCode),
                        AdLog.reasonExtra(failureReason)
                );
                listener.onInterstitialLoadFailure(failureReason);
            }
        });

        // Logged before loadAd so the request entry comes ahead of any success or failure entry
        // written by the listener above.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        moPubView.loadAd();
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener) {
        // Any existing view is shown; when none exists, because nothing was loaded or it was
        // invalidated, the show fails at once with NO_AD_AVAILABLE.
        if (moPubView != null) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
            displayMedrect(activity, moPubView, listener);
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(
                    SystemLayer.PROVIDER,
                    AdNetwork.MoPubMedrect,
                    AdType.INTERSTITIAL,
                    EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(reason)
            );
            listener.onInterstitialShowFailure(reason);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // The view is destroyed and cleared before the listeners run, so a show during or after
        // notification reports NO_AD_AVAILABLE until the next load.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }

        // Each listener receives this provider as the invalidated source.
        for (InterstitialInvalidationListener l : interstitialInvalidationListeners) {
            l.onInterstitialInvalidated(this);
        }
    }

    /**
     * A pause discards the view built with that activity and fires the same invalidation callbacks
     * as an explicit invalidation.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        invalidateInterstitial();
    }

    @Override
    public AdNetwork network() { return AdNetwork.MoPubMedrect; }
}
