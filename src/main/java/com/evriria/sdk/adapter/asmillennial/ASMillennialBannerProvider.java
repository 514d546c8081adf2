/*
 * Adapts the Millennial Media inline banner SDK to the surrounding provider framework. A single
 * shared instance is created or reinitialized through getInstance. configureRequest clears the
 * load flags, initializePartnerAd posts SDK initialization to the main thread, and loadPartnerAd
 * builds and requests an InlineAd. The outcome is reported only through two boolean flags, set by
 * error paths and by the SDK listener callbacks, which the framework reads back through
 * hasPartnerAdLoaded and hasPartnerAdFailedToLoad. terminatePartnerAd aborts the current InlineAd
 * and drops it.
 */
package com.evriria.sdk.adapter.asmillennial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evriria.sdk.EvriRiaEvent;
import com.inmobi.c;
import com.inmobi.ib;
import com.inmobi.k;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Properties;

import org.json.JSONException;

/**
 * Banner provider that provides an interface to Millennial's banner implementation.
 * 
 * <br>
 * <p><b>Special parameters:</b></p>
 * <p><b>placementId (REQUIRED):</b> The Millennial Media placement ID.</p>
 * 
 * <p><b>siteId (OPTIONAL):</b> The Millennial Media site ID, set in the app info when present.</p>
 * 
 * <p><b>adSize (OPTIONAL):</b> The BANNER_AD_SIZE to use for the advertisement. Defaults to SMART_BANNER if unspecified.
 * 	<ul>
 * 	<li>BANNER</li>
 * 	<li>FULL_BANNER</li>
 * 	<li>LARGE_BANNER</li>
 * 	<li>LEADERBOARD</li>
 * 	<li>MEDIUM_RECTANGLE</li>
 * 	<li>SMART_BANNER</li>
 * 	</ul>
 * </p>
 * <p><b>supportedOrientations (OPTIONAL):</b> A comma-delimited string of MM orientation names.
 * Defaults to portrait,landscape if unspecified.
 * </p>
 */
public class ASMillennialBannerProvider extends c {

	private static String LOG_TAG = ASMillennialBannerProvider.class.getSimpleName();
	
	//Singleton code
	private static ASMillennialBannerProvider instance = null;
	/**
	 * Lock for getInstance, so that concurrent first calls construct only one instance.
	 */
	private static Object monitor = new Object();
	
	//Millennial-specific
	private boolean hasAdLoaded = false;
	/**
	 * Both flags start false and are cleared again by configureRequest before each request.
	 */
	private boolean hasAdFailedToLoad = false;
	/**
	 * The ad currently being requested or shown, kept so cleanup can abort it; null before the
	 * first load and after cleanup.
	 */
	private InlineAd inlineAd = null;
	
	private ASMillennialBannerProvider()
	{
		super("Millennial", 6000L);
	}
	
	/**
	 * The dependency check runs outside the lock. The first call constructs the instance and calls
	 * initNewInstance. Every later call reuses it with initExistingInstance, so all callers share
	 * one object and its flags.
	 */
	public static k getInstance(Properties properties) throws JSONException
	{
		checkDependency("com.millennialmedia.InlineAd");
		//singleton code
		synchronized(monitor)
		{
			if (instance == null)
			{
				instance = new ASMillennialBannerProvider();
				instance.initNewInstance(properties);
			}
			else
				instance.initExistingInstance(properties);
		}
		
		return instance;
	}
	
	@Override
	public void configureRequest(Properties properties) {
		// Resetting after the superclass configures keeps a previous request's outcome from being
		// read as the new one's.
		super.configureRequest(properties);
		
		// Do class-specific configuration
		hasAdLoaded = false;
		hasAdFailedToLoad = false;
		
		return;
	}
	
	@Override
	public void initializePartnerAd() {
		// An Activity is needed because the Application is taken by casting the context. Otherwise
		// this only logs and does not set the failure flag.
		if (!(getContext() instanceof Activity)) {
			ib.a(ib.a.b, LOG_TAG, "Context is not of type Activity.");
		}
		else
		{
			//Initialize the MMSDK. Creates a runnable and runs it on the main looper
			Handler mainHandler = new Handler(Looper.getMainLooper());

			Runnable myRunnable = new Runnable() {
			        public void run() {
			        	// The isInitialized check lets repeated calls skip re-initializing. An
			        	// initialization exception is logged and swallowed.
			        	if (!MMSDK.isInitialized())
			    		{
			    			try{
			    				MMSDK.initialize(((Activity)getContext()).getApplication());
			    			}catch(Exception e)
			    			{
			    				ib.a(ib.a.b, LOG_TAG, "SDK failed to initialize");
			    			}
			    		}
			        }
			};
			// Posting is asynchronous, so the SDK may still be uninitialized when loadPartnerAd
			// runs right after this returns.
			mainHandler.post(myRunnable);

		}
		
		return;
	}
	
	@Override
	public void loadPartnerAd() {
		
		ib.a(ib.a.c, LOG_TAG, "Attempting to load Millennial banner.");
		
		if (!(getContext() instanceof Activity)) {
			ib.a(ib.a.b, LOG_TAG, "Millennial SDK requires the Context to be a Activity. Failing Adapter.");
			hasAdFailedToLoad = true;
			return;
		}
		
		String placementId = null;
		String siteId = null;
		try {
			// The second argument marks the property as required. A JSONException from either
			// lookup ends the load as a failure.
			placementId = getProperty("placementId", true);
			siteId = getProperty("siteId", false);

		} catch (JSONException e) {
			ib.a(ib.a.b, LOG_TAG, "Error getting Millennial Media placement ID: ", e);
			hasAdFailedToLoad = true;
			return;
		}
		
		//Set siteId if it has been set
		if(!TextUtils.isEmpty(siteId))
		{
			ib.a(ib.a.c, LOG_TAG, "Setting site ID in app info for Millennial Media");
			AppInfo appInfo = new AppInfo();
		
			appInfo.setSiteId(siteId);
			try{
			MMSDK.setAppInfo(appInfo);
			}catch(MMException e)
			{
				ib.a(ib.a.c, LOG_TAG, "Something happen while setting Millennial Media SDK appInfo: ", e);
				hasAdFailedToLoad = true;
				return;
			}
		}	
	
		try
		{
			// The ad is created against the inherited viewGroup.
			inlineAd = InlineAd.createInstance(placementId, viewGroup);

			// These callbacks are the only place hasAdLoaded becomes true. A failed request sets
			// hasAdFailedToLoad.
			inlineAd.setListener(new InlineAd.InlineListener() { 
				@Override
				public void onRequestSucceeded(InlineAd inlineAd)
				{
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onRequestSucceeded().");
					hasAdLoaded = true;
					return;
				}
				
				@Override
				public void onRequestFailed(InlineAd inline, InlineAd.InlineErrorStatus errorStatus) { 
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onRequestFailed(): " + errorStatus.getDescription());
					hasAdFailedToLoad = true;
					return;
				} 
				public void onClicked(InlineAd inlineAd) 
				{
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onClicked().");
					// Only clicks are forwarded as an EvriRiaEvent. Expand, collapse and
					// leave-application events go straight to providerListener, and resizes are
					// only logged.
					onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
					return;
				} 
				public void onResize(InlineAd inlineAd, int width, int height) {
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onResize(), but untracked.");

					return;
				}
				public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onResized(), but untracked.");
					
					return;
				} 
				public void onExpanded(InlineAd inlineAd) {
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onExpanded().");
					providerListener.f();
					return;
				}
				public void onCollapsed(InlineAd inlineAd) { 
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onAdCollapsed().");
					providerListener.d();
					return;
				} 
				public void onAdLeftApplication(InlineAd inlineAd) {
					ib.a(ib.a.c, LOG_TAG, "Millennial Media onAdLeftApplication()");
					providerListener.k();
					return;
				}
				});
		
			InlineAd.AdSize bannerAdSize = InlineAd.AdSize.SMART_BANNER;
			String adSize = getProperty("adSize", false);
			// Matching is exact and case-sensitive. For example, "banner" or "SKYSCRAPER" matches
			// no branch and leaves SMART_BANNER.
			if(adSize != null)
			{
					if("BANNER".equals(adSize))
						bannerAdSize = InlineAd.AdSize.BANNER;
					else if("FULL_BANNER".equals(adSize))
						bannerAdSize = InlineAd.AdSize.FULL_BANNER;
					else if("LARGE_BANNER".equals(adSize))
						bannerAdSize = InlineAd.AdSize.LARGE_BANNER;
					else if("LEADERBOARD".equals(adSize))
						bannerAdSize = InlineAd.AdSize.LEADERBOARD;
					else if("MEDIUM_RECTANGLE".equals(adSize))
						bannerAdSize = InlineAd.AdSize.MEDIUM_RECTANGLE;
					else if("SMART_BANNER".equals(adSize))
						bannerAdSize = InlineAd.AdSize.SMART_BANNER;
			}
			
			// Without the property, the request allows both portrait and landscape.
			String supportedOrientations = getProperty("supportedOrientations", false);
			if(supportedOrientations == null)
				supportedOrientations = "portrait,landscape";
	
			InlineAd.InlineAdMetadata m = new InlineAd.InlineAdMetadata();
			m.setAdSize(bannerAdSize);
			m.setSupportedOrientations(supportedOrientations);
			// Refresh interval set explicitly to 0 for this banner
			inlineAd.setRefreshInterval(0);
			inlineAd.request(m);
		}catch(Exception e)
		{
			// Covers createInstance, the adSize and orientation lookups, and request, so any
			// exception there marks the load as failed.
			ib.a(ib.a.b, LOG_TAG, "Error loading Millennial ad: ", e);
			hasAdFailedToLoad = true;
			return;
		}
	}
	
	@Override
	public boolean hasPartnerAdLoaded() {
		return hasAdLoaded;
	}
	
	@Override
	public boolean hasPartnerAdFailedToLoad() {
		return hasAdFailedToLoad;
	}
	
	@Override
	public boolean hasPartnerAdLoadFailedDueToConnectionError() {
		// Always false, so no failure from this provider is reported as a connection error.
		return false;
	}
	
	@Override
	public void terminatePartnerAd() {
		cleanup();
	}
	
	/**
	 * Cleanup the provider, removing references and freeing its resources
	 */
	private void cleanup()
	{
		if(inlineAd != null)
		{
			// The abort callbacks only log. The field is cleared right away rather than in
			// onAborted, so a later load starts with a fresh InlineAd.
			inlineAd.abort(new InlineAd.InlineAbortListener() {
				@Override
				public void onAborted(InlineAd ad) {
					ib.a(ib.a.c, LOG_TAG, "Aborting Millennial inlineAd.");
			    }
	
			    @Override
			    public void onAbortFailed(InlineAd ad) {
					ib.a(ib.a.c, LOG_TAG, "Failed to abort inlineAd.");
			    }
			});
			inlineAd = null;
		}
	}
	
}
