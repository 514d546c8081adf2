package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvebex.ads.model.AdapterLoadError;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

/**
 * Adapter that drives one Tapjoy placement: connects the shared SDK if needed, requests content,
 * shows it and maps Tapjoy callbacks to NetworkWrapper events.
 */
public class TapjoyAdAdapter extends NetworkWrapper implements TJConnectListener, TJPlacementListener, TJVideoListener
{
	public static final String name = "Tapjoy";

	private static boolean pluginAvailable;
	
	/**
	 * Probing for the SDK class lets the adapter load even when Tapjoy is absent; every public
	 * entry point then returns early instead of failing.
	 */
	static
	{
		try {
			Class.forName("com.tapjoy.Tapjoy");
			pluginAvailable = true;
		} catch (ClassNotFoundException e) {
			pluginAvailable = false;
		}
	}
	
	public TapjoyAdAdapter()
	{}
	
	/**
	 * Wrapper for Tapjoy.isConnected
	 */
	public static synchronized boolean isConnected() {
		return Tapjoy.isConnected();
	}
	
	/**
	 * Wrapper for Tapjoy.connect
	 */
	public static synchronized void connect(@NonNull Context applicationContext, @NonNull String tapjoySDKKey, @Nullable String userId, @Nullable TJConnectListener listener) {
		// Connect runs only once per process; callers that arrive while already connected must
		// load directly instead of waiting for a callback.
		if (!isConnected()) {
			try {
				if (!StringUtil.isNullOrEmpty(userId)) {
					Tapjoy.setUserID(userId);
				}
				// The inner listener forwards to the caller's listener only when it is not null,
				// so a null listener is allowed.
				Tapjoy.connect(applicationContext, tapjoySDKKey, null, new TJConnectListener() {
					@Override
					public void onConnectSuccess() {
						if (listener != null) listener.onConnectSuccess();
					}
					@Override
					public void onConnectFailure() {
						if (listener != null) listener.onConnectFailure();
					}
				});
			} catch (Exception e) {
				FuseLog.e("TapJoyConnect", "Exception thrown while trying to initialize Tapjoy.", e);
				if (listener != null) listener.onConnectFailure();
			} catch (Throwable t) {
				pluginAvailable = false;
				FuseLog.e("TapJoyConnect", "Critical error while trying to initialize Tapjoy. Disabling TapjoyAdAdapter.", t);
				if (listener != null) listener.onConnectFailure();
			}
		}
	}
	
	//The object which represents a Tapjoy ad. This object can be requested, shown, and closed
	private TJPlacement tjPlacement = null;
	private boolean isLoading = false;
	private Activity activity;
	private String placementId;
	private boolean isRewarded;
	// interface methods
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void init() {
		if (!pluginAvailable) return;
	}
	
	@Override
	public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> parameters) {
		if (!pluginAvailable) return;
		
		// stash these for later (when re-connecting)
		this.activity = activity;
		// Placement id and SDK key are required; the user id is optional and only sent when
		// non-empty.
		placementId = parameters.get("tapjoy_placement_id");
		String tjSDKKey = parameters.get("tapjoy_key");
		String userId = null;
		if (parameters.containsKey("tapjoy_user_id")) {
			userId = parameters.get("tapjoy_user_id");
		}
		isRewarded = Boolean.parseBoolean(parameters.get("isRewarded"));
		// fail the load if the placement id or SDK key is missing
		if (tjSDKKey == null || placementId == null) {
			onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
			return;
		}
		
		// Wait for the Tapjoy's Connect call to finish before calling the other Tapjoy methods.
		if (isConnected()) {
			actuallyLoadAd();
		} else {
			connect(activity.getApplicationContext(), tjSDKKey, userId, this);
		}
	}
	
	/* After the connect call has succeeded, this method can be invoked to actually
	 * request the placement content. */
	private void actuallyLoadAd() {
		
		// Loading requires an active Tapjoy connection
		if (!Tapjoy.isConnected()) {
			onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
		} else {
			try {
				// A placement that is still held is reused and no new request is made; it is
				// cleared after dismissal, failure or video end.
				if (tjPlacement == null) {
					// Set before requesting so a failed request is reported as a load failure
					// rather than a display failure.
					isLoading = true;
					tjPlacement = new TJPlacement(activity, placementId, this);
					tjPlacement.requestContent();
				} else if (tjPlacement.isContentReady()) {
					onAdLoaded();
				}
			} catch (Exception e) {
				onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
			}
		}
	}

	@Override
	public void displayAd() {
		if (!pluginAvailable) return;
		if (!isAdAvailable()) {
			onAdFailedToDisplay();
		} else {
			// From here on a request failure counts as a display failure.
			isLoading = false;
			try {
				// setting the video listener to get video completion and error events
				Tapjoy.setVideoListener(this);
				// calling showContent tells the placement to launch the ad view
				tjPlacement.showContent();				
			} catch (Exception e) {
				onAdFailedToDisplay();
			}
		}
	}

	@Override
	public boolean isAdAvailable() {
		return pluginAvailable && tjPlacement != null	&& tjPlacement.isContentReady();
	}
	
	// connect listener methods
	@Override
	public void onConnectSuccess() {
		// Called once the connect started in loadAd succeeds; that connect passes this adapter as
		// listener.
		actuallyLoadAd();
	}
	
	@Override
	public void onConnectFailure() {
		onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
	}

	@Override
	public void onRequestSuccess(TJPlacement tjPlacement) {
		// request succeeded
		if (!tjPlacement.isContentAvailable()) {
			onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
			this.tjPlacement = null;
			isLoading = false;
		}
	}

	@Override
	public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
		// The same callback covers both phases, so isLoading decides which event to report.
		if (isLoading) {
			// request failed
			onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
		} else {
			onAdFailedToDisplay();
		}
		// Dropping the placement lets the next load create a fresh one.
		this.tjPlacement = null;
		isLoading = false;
	}

	@Override
	public void onContentReady(TJPlacement tjPlacement) {
		// content has been retrieved successfully and is ready to be displayed
		isLoading = false;
		onAdLoaded();
	}

	@Override
	public void onContentShow(TJPlacement tjPlacement) {
		// content is being displayed
		onAdDisplayed();
	}

	@Override
	public void onContentDismiss(TJPlacement tjPlacement) {
		// content has been dismissed
		onAdClosed();
		// Cleared so isAdAvailable is false and the next load requests new content.
		this.tjPlacement = null;
	}

	@Override
	public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
	}

	@Override
	public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
	}
	
	@Override
	public void onVideoStart() {
	    // video has started
	}
	
	/**
	 * Notifies the application of a video error.
	 * 
	 * @param statusCode The error code of the video.
	 */
	@Override
	public void onVideoError(int statusCode) {
		// video error occurred
		tjPlacement = null;
		Tapjoy.setVideoListener(null);
		onAdFailedToDisplay();
	}
	
	/**
	 * Notifies the application the video is complete.
	 */
	@Override
	public void onVideoComplete() {
	    // video has completed, reward the user if this is a rewarded ad
		if (isRewarded) onRewardedVideoCompleted();
		onAdCompleted();
		tjPlacement = null;
		Tapjoy.setVideoListener(null);
	}
	
}
