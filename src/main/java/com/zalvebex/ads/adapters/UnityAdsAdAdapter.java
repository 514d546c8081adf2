/*
 * Mediates Unity Ads for one placement per instance. loadAd checks the parameters and registers
 * the adapter with the shared UnityAdsListenerManager. The first loadAd across all instances
 * initializes the SDK with mediation metadata and returns without reporting a result; later loads
 * read the placement state right away. Readiness arrives through onUnityAdsReady. displayAd makes
 * this adapter the showing listener, so start, finish and error callbacks are routed back to it.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zalvebex.ads.model.AdapterLoadError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;

import java.util.HashMap;

public class UnityAdsAdAdapter extends NetworkWrapper implements IUnityAdsListener {

	public static final String name = "UnityAds";

	private String placementId;
	private boolean isRewarded;
	/**
	 * Counts ads this instance has started: init resets it, onUnityAdsStart increments it, and
	 * displayAd sends it as the mediation ordinal.
	 */
	private int adsShown;
	private Activity currentActivity;
	/**
	 * Shared by all instances and set under the class lock in loadAd, so the SDK is initialized at
	 * most once per process.
	 */
	private static boolean initialized;

	public UnityAdsAdAdapter() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void init() {
		adsShown = 0;
	}

	@Override
	public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> parameters) {
		currentActivity = activity;
		String unityId = parameters.get("applifier_id");
		// A null or empty app id skips the check and is passed unchanged to initialize. Otherwise
		// "0042" is rewritten as "42", while "abc" fails the load.
		if (unityId != null && unityId.length() > 0) {
			try {
				int id = Integer.parseInt(unityId);
				unityId = Integer.toString(id);
			} catch (Exception e) {
				logError("Could not parse id: " + unityId);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
				return;
			}
		}
		placementId = parameters.get("applifier_zone_id");
		if (placementId == null || placementId.length() == 0) {
			logError("Could not parse zone id: " + placementId);
			onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
			return;
		}
		isRewarded = Boolean.parseBoolean(parameters.get("isRewarded"));
		boolean testMode = false;
		boolean debugMode = false;

		UnityAdsListenerManager.getInstance().addListener(this);

		// The flag is set before initialize runs, so a later load sees it as true and goes on to
		// the placement-state check.
		synchronized (this.getClass()) {
			if (!initialized) {
				initialized = true;
				String fuseVersion = parameters.get("fuse_sdk_version");
				MediationMetaData mediationMetaData = new MediationMetaData(activity);
				mediationMetaData.setName("UpsightMediation");
				mediationMetaData.setVersion(fuseVersion);
				mediationMetaData.commit();
				UnityAds.initialize(currentActivity, unityId, UnityAdsListenerManager.getInstance(), testMode);
				UnityAds.setDebugMode(debugMode);
				// Nothing is reported here; the load completes when onUnityAdsReady names this
				// adapter's placement.
				return;
			}
		}

		UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
		switch (placementState) {
			case READY:
				onAdLoaded();
				break;
			case NOT_AVAILABLE:
				log("Ad not available for placement " + placementId);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
				break;
			case NO_FILL:
				log("No fill for placement " + placementId);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
				break;
			case DISABLED:
				logError("Could not load disabled placement " + placementId);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_LOAD_NOT_STARTED);
				break;
			// Any other state reports nothing now; a later onUnityAdsReady can still complete the
			// load.
			default:
		}
	}

	@Override
	public void displayAd() {
		if (!isAdAvailable()) {
			onAdFailedToDisplay();
			return;
		}
		MediationMetaData mediationMetaData = new MediationMetaData(currentActivity);
		// For example, after two started ads the next show carries ordinal 2.
		mediationMetaData.setOrdinal(adsShown);
		mediationMetaData.commit();
		UnityAdsListenerManager.getInstance().setShowingListener(this);
		UnityAds.show(currentActivity, placementId);
	}

	@Override
	public boolean isAdAvailable() {
		// Stays false until some instance has begun initialization in loadAd.
		return initialized && UnityAds.isReady(placementId);
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
		switch (unityAdsError) {
			case NOT_INITIALIZED:
			case INITIALIZE_FAILED:
			case INIT_SANITY_CHECK_FAIL:
				logError("Init error: " + s);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
				break;
			case INVALID_ARGUMENT:
				logError("Invalid arguments: " + s);
				onAdFailedToLoad(AdapterLoadError.INVALID_PARAMETERS);
				break;
			case SHOW_ERROR:
			case VIDEO_PLAYER_ERROR:
				logError("Display error: " + s);
				onAdFailedToDisplay();
				break;
			case INTERNAL_ERROR:
			case FILE_IO_ERROR:
			case AD_BLOCKER_DETECTED:
			case DEVICE_ID_ERROR:
				logError("Error: " + s);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
				break;
			default:
				logError("Unknown error: " + s);
				onAdFailedToLoad(AdapterLoadError.PROVIDER_UNDEFINED);
				break;
		}
	}

	@Override
	public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
		switch (finishState) {
			case SKIPPED:
				onAdSkipped();
				break;
			case COMPLETED:
				onAdCompleted();
				if (isRewarded) {
					onRewardedVideoCompleted();
				}
				break;
			default:
				onAdFailedToDisplay();
		}
		// Runs after every finish state, including the failure default, so a failed display is
		// also reported as closed.
		onAdClosed();
	}

	/**
	 * Each registered adapter hears readiness for every placement and reports only its own.
	 */
	@Override
	public void onUnityAdsReady(String s) {
		if (s != null && s.equals(placementId)) {
			onAdLoaded();
		}
	}

	@Override
	public void onUnityAdsStart(String s) {
		adsShown++;
		onAdDisplayed();
	}
}
