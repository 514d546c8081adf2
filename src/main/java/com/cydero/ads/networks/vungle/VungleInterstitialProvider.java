/*
 * MoPub custom event interstitial backed by the VunglePub singleton. The constructor reads a
 * default app ID from resources. loadInterstitial stores the MoPub listener, picks the app ID from
 * server extras or that default, initialises the SDK, registers this object for events, and either
 * reports loaded at once or sets mIsLoading to wait for onAdPlayableChanged. showInterstitial
 * plays the ad or reports failure. Vungle events are logged and forwarded to the stored listener;
 * most are posted through mHandler, but onAdUnavailable calls the listener directly.
 */
package com.cydero.ads.networks.vungle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;

/**
 * MoPub Custom Event Interstitial for Vungle
 */

public class VungleInterstitialProvider extends CustomEventInterstitial implements EventListener {
    /**
     * When this key is present in the server extras, its value replaces the app ID read from
     * resources.
     */
    public static final String APP_ID_KEY = "appId";

    public static final String NAME = "vungle";
	private final VunglePub mVunglePub;
	/**
	 * True from a load that found no playable ad until notifyAdAvailable or onInvalidate clears
	 * it; package-visible so subclasses can read it before calling super.
	 */
	boolean mIsLoading;
    /**
     * Bound to the main looper, so posted listener calls run on the main thread whatever thread
     * the SDK uses.
     */
    private final Handler mHandler;

    /**
     * Set by each loadInterstitial; show and the event callbacks use it, so they rely on a load
     * having run first.
     */
    private CustomEventInterstitialListener mCustomEventInterstitialListener;

    private String defaultVungleAppId;
    public VungleConfig config;

    public VungleInterstitialProvider(Activity activity) {
        VungleConfig vungleConfig = VungleConfig.fromResources(activity);
        defaultVungleAppId = vungleConfig.getAppId();
        mHandler = new Handler(Looper.getMainLooper());

        // the Vungle library itself is a Singleton
        mVunglePub = VunglePub.getInstance();
		mIsLoading = false;
    }
	
    /*
     * Abstract methods from CustomEventInterstitial
     */
    @Override
    protected void loadInterstitial(Context context,
    							CustomEventInterstitialListener customEventInterstitialListener,
					    		Map<String, Object> localExtras,
					    		Map<String, String> serverExtras) {
        final String appId;
        // Stored before the null check so that the failure below can be reported through it.
        mCustomEventInterstitialListener = customEventInterstitialListener;
        
        if (context == null)	{
        	mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        	return;
        }

        if (extrasAreValid(serverExtras)) {
			appId = serverExtras.get(APP_ID_KEY);
		}	else  {
        	appId = defaultVungleAppId;
		}
        
		// init and listener registration run on every load, not only the first.
		mVunglePub.init(context, appId);
		mVunglePub.setEventListeners(this);
        // An ad that is already playable is reported as loaded without waiting for a
        // playable-change event.
        if (mVunglePub.isAdPlayable()) {
        	notifyAdAvailable();
        } else	{
			mIsLoading = true;
        }
    }

    @Override
    protected void showInterstitial() {
    	// Clearing first and then re-adding leaves this object registered for the playback events.
    	mVunglePub.clearEventListeners();
		mVunglePub.setEventListeners(this);
        // If no ad is playable, nothing is played and the failure is reported to the listener.
        if (mVunglePub.isAdPlayable())	{
			mVunglePub.playAd();
        } else	{
			mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }
    
    @Override
    protected void onInvalidate() {
		mVunglePub.clearEventListeners();
        // After invalidation, a later playable change no longer reports a load.
        mIsLoading = false;
    }
    
    /*
     * Private methods
     */
	private boolean extrasAreValid(Map<String, String> serverExtras) {
		// Only the key's presence is tested, not its value.
		if (serverExtras.containsKey(APP_ID_KEY))	{
			return true;
		}
		return false;
	}

	private void notifyAdAvailable()	{
        // Cleared before posting, so a repeated playable change cannot report the same load twice.
        mIsLoading = false;
    	mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mCustomEventInterstitialListener.onInterstitialLoaded();
            }
        });
    }

	 /*
     * EventListener methods
     */
	@Override
	public void onAdEnd(final boolean wasCallToActionClicked) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Vungle, AdType.INTERSTITIAL, EventType.AD_DISMISSED);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCustomEventInterstitialListener.onInterstitialDismissed();
                // Both run in one posted task, so the dismiss is always reported before the click.
                if (wasCallToActionClicked) {
                    mCustomEventInterstitialListener.onInterstitialClicked();
                }
            }
        });
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
    	// Playable changes with no pending load, for example after a load was already reported,
    	// are ignored.
    	if (mIsLoading && isAdPlayable)	{
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Vungle, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
    		notifyAdAvailable();
    	}
	}

	@Override
	public void onAdStart() {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Vungle, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCustomEventInterstitialListener.onInterstitialShown();
            }
        });
	}

	@Override
	public void onAdUnavailable(String reason) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Vungle, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED);
		// Reported as NETWORK_NO_FILL on the calling thread, not through mHandler.
		mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}
	
	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis,
			int videoDurationMillis) {
        // Only logged; the MoPub listener is not told about video views.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Vungle, AdType.INTERSTITIAL, EventType.AD_IMPRESSION);
	}

    public AdNetwork getAdNetwork() {
        return AdNetwork.Vungle;
    }
}
