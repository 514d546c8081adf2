package com.cydero.ads.networks.vungle;

import android.app.Activity;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

/**
 * A sub class that allows us to raise events
 */
public class VungleInterstitial extends VungleInterstitialProvider {

    /**
     * The configured event is posted once per instance, right after the parent constructor has
     * read the config.
     */
    public VungleInterstitial(Activity activity) {
        super(activity);
        postConfiguredEvent(getAdNetwork());
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watched, int videoLength) {
        // An impression is posted for every video view, completed or not.
        super.onVideoView(isCompletedView, watched, videoLength);
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    @Override
    public void onAdStart() {
        // Starting playback posts load requested, load succeeded and displayed together, in that
        // order, after the parent has notified MoPub.
        super.onAdStart();
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
    }

    @Override
    public void onAdEnd(boolean wasCallToActionClicked) {
        super.onAdEnd(wasCallToActionClicked);
        postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
    }

    @Override
    public void onAdUnavailable(String reason) {
        super.onAdUnavailable(reason);
        postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_AVAILABLE);
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // Posted only when a pending load's ad becomes playable, as the parent reports it.
        boolean wasLoading = mIsLoading;
        super.onAdPlayableChanged(isAdPlayable);
        if (wasLoading && isAdPlayable) {
            postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
        }
    }

    /**
     * Post an event to the ad event system
     * @param event The event type
     * @param failureReason The failure reason (or {@link com.cydero.ads.manager.enums.AdFailureReason#NONE})
     */
    protected void postEvent(EventType event, AdFailureReason failureReason) {
        // Events are always tagged as interstitial, with the final flag false.
        AdEventManager.postEvent(event, failureReason, getAdNetwork(), AdType.INTERSTITIAL, false);
    }

    /**
     * Report that the provider was configured
     * @param adNetwork The configured ad network
     */
    private void postConfiguredEvent(AdNetwork adNetwork) {
        AdEventManager.postEvent(EventType.AD_NETWORK_CONFIGURED, AdFailureReason.NONE, adNetwork, AdType.NONE, false);
    }
}
