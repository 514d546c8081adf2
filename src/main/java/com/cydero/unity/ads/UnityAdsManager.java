/*
 * Bridges Unity script calls to the Ads SDK and reports each outcome back to Unity by sending
 * messages to the AdsManager game object. init captures the current activity and then, on that
 * activity's UI thread, initializes the SDK, registers the analytics forwarder once, flushes any
 * keywords queued before readiness, and only then sets the shared initialized flag. Each load,
 * show and banner method checks that flag first. If it is unset, the method replies at once with a
 * SYSTEM_UNINITIALIZED failure; otherwise it posts the SDK work to the UI thread. The banner
 * methods share static view state, so initializeBanner must run before showBanner, pauseBanner and
 * unpauseBanner, and hideBanner also needs a banner that showBanner has placed.
 */
package com.cydero.unity.ads;

import android.app.Activity;
import android.content.res.Resources;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydero.ads.Ads;
import com.cydero.ads.BannerListener;
import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.ContextualAdShowListener;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.OfferWallLoadListener;
import com.cydero.ads.OfferWallShowListener;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.unity.UnityActivityManager;
import com.cydero.unity.UnitySupport;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsManager 
{	
	/**
	 * The flag is written by init's task on the UI thread and read from whatever thread calls the
	 * ad methods, and volatile makes the write visible there. It only moves from false to true;
	 * nothing here resets it.
	 */
	private static volatile boolean isInitialized = false;
	
	/**
	 * Stays null until the first init task runs, and the null check there means repeated init
	 * calls register the forwarder only once.
	 */
	@Nullable
	private static UnityAdEventListener eventListener = null;
	
	/**
	 * Target game object for every message this class sends. It is the same name
	 * UnityAdEventListener uses, so one Unity object receives both callbacks and analytics.
	 */
	private static final String unityManagingGameObjectName = "AdsManager";
	
	/**
	 * Unity-side handler names. Each callback picks one of them, and its string argument is a
	 * failure reason name, a context string, or empty.
	 */
	private static final String managingMethodNameInterstitialReady = "HandleInterstitialReady";
	private static final String managingMethodNameInterstitialLoadFailed = "HandleInterstitialLoadFailed";
	private static final String managingMethodNameInterstitialShown = "HandleInterstitialShown";
	private static final String managingMethodNameInterstitialShowFailed = "HandleInterstitialShowFailed"; 
	private static final String managingMethodNameInterstitialFinished = "HandleInterstitialFinished";
	
	private static final String managingMethodNameOfferWallReady = "HandleOfferWallReady";
	private static final String managingMethodNameOfferWallLoadFailed = "HandleOfferWallLoadFailed";
	private static final String managingMethodNameOfferWallShown = "HandleOfferWallShown";
	private static final String managingMethodNameOfferWallShowFailed = "HandleOfferWallShowFailed";
	private static final String managingMethodNameOfferWallFinished = "HandleOfferWallFinished";
	
	private static final String managingMethodNameIncentivizedReady = "HandleIncentivizedReady";
	private static final String managingMethodNameIncentivizedLoadFailed = "HandleIncentivizedLoadFailed";
	private static final String managingMethodNameIncentivizedFinished = "HandleIncentivizedFinished";
	private static final String managingMethodNameIncentivizedShown = "HandleIncentivizedShown";
	private static final String managingMethodNameIncentivizedShowFailed = "HandleIncentivizedShowFailed";
	
	private static final String managingMethodNameContextualReady = "HandleContextualReady";
	private static final String managingMethodNameContextualLoadFailed = "HandleContextualLoadFailed";
	private static final String managingMethodNameContextualShown = "HandleContextualShown";
	private static final String managingMethodNameContextualShowFailed = "HandleContextualShowFailed";
	private static final String managingMethodNameContextualFinished = "HandleContextualFinished";
	
	private static final String managingMethodNameBannerAdPlaced = "HandleBannerAdPlaced";
	private static final String managingMethodNameBannerAdLoadFailed = "HandleBannerAdLoadFailed";
	private static final String managingMethodNameBannerAdLoaded = "HandleBannerAdLoaded";
	private static final String managingMethodNameBannerAdPaused = "HandleBannerAdPaused";
	private static final String managingMethodNameBannerAdHidden = "HandleBannerAdHidden";
	private static final String managingMethodNameBannerAdUnpaused = "HandleBannerAdUnpaused";
	private static final String managingMethodNameBannerInitialized = "HandleBannerInitialized";
	
	/**
	 * Set by init. It stays null if no activity was current, but then isInitialized stays false,
	 * so the guards keep every other method from dereferencing it.
	 */
	private static Activity unityActivity;
	
	/**
	 * Rebuilt on every initializeBanner call; it sizes and positions bannerLayout inside the
	 * activity's content frame.
	 */
	private static FrameLayout.LayoutParams bannerLayoutParams;		
	
	/**
	 * bannerLayout is the inflated root view that is attached to the activity, and bannerContainer
	 * is its first child, into which the SDK places the ad. initializeBanner replaces both on each
	 * call.
	 */
	private static FrameLayout bannerLayout, bannerContainer;		
	/**
	 * Set only by showBanner's placement callback, and hideBanner refuses to run while it is null.
	 */
	private static AdBanner loadedAdBanner;
	
	/**
	 * Keywords that arrive before init finishes. A repeated key keeps only its latest value. The
	 * map is also the lock that orders the flag change in init against putAdsKeyword.
	 */
	private static final Map<String, Object> keywordsPendingInit = new HashMap<>();
		
	private static final String TAG = UnityAdsManager.class.getSimpleName();
	
	/**
	 * Holds no instance state; every member is static.
	 */
	public UnityAdsManager()
	{			
	}		
	
	
	/**
	 * Needs Unity's activity to be current. If none is, this only logs, and isInitialized stays
	 * false. Because the SDK setup is posted to the UI thread, this returns before initialization
	 * completes, and any ad call made in that gap still receives the SYSTEM_UNINITIALIZED reply.
	 */
	public static void init(final boolean isDebug) 
	{
	    UnityAdsManager.unityActivity = UnityActivityManager.getInstance().getCurrentActivity();
	    if (UnityAdsManager.unityActivity == null)
	    {
	      Log.w(TAG, "Attempt to initialize Ads SDK for Unity when the main activity isn't active - Ads are disabled.");
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
		    		Ads.init(unityActivity, isDebug);					
					// Ads.init runs on every call, but turning off the SDK's own analytics and
					// registering the Unity forwarder happen only the first time.
					if (eventListener == null)
					{
						Ads.enableAnalytics(false);
						eventListener = new UnityAdEventListener();
						Ads.registerEventListener(eventListener);
					}		
							
					// Apply keywords that were set before the SDK was ready
					synchronized (keywordsPendingInit)
					{
						// Only String and Integer values reach the SDK, and any other type is
						// skipped. For example, putAdsAge with the checked network name and 30
						// queues "name:age" holding the String "name:30" plus "m_age" holding the
						// Integer 30, and this loop sends them through the String and Integer
						// overloads respectively.
						for (Map.Entry<String, Object> e : keywordsPendingInit.entrySet())
						{							
							if (e.getValue() instanceof String)
							{
								Ads.putKeyword(e.getKey(), (String)e.getValue());
							}
							else if (e.getValue() instanceof Integer)
							{
								Ads.putKeyword(e.getKey(), (Integer)e.getValue());
							}
						}
						// Set after the drain, so seeing true also means every queued keyword has
						// already been handed to the SDK. The map is not cleared, but no entry is
						// added to it once this is true.
						isInitialized = true;
					}
	        	}
	        });
	    }
	}
	
	/**
	 * Plain read of the volatile flag, used by the guards that run outside the lock.
	 */
	private static boolean isInitialized()
	{
		return isInitialized;
	}

	/**
	 * val may be any object, but only String and Integer values are ever passed on. Before init,
	 * other types are queued and then skipped at the drain; after init, they and null are ignored.
	 */
	public static void putAdsKeyword(String key, Object val)
	{
		// The flag is read and set under the lock, so a key is either drained by the init task or
		// sent straight to the SDK.
		synchronized(keywordsPendingInit)
		{
			if (!isInitialized)
			{
				keywordsPendingInit.put(key, val);
			}
			else
			{
				if (val instanceof String)
				{
					Ads.putKeyword(key, (String)val);
				}
				else if (val instanceof Integer)
				{
					Ads.putKeyword(key, (Integer)val);
				}
			}
		}
	}
	
	public static void putAdsUserId(String userId)
	{		
		// Stored under the fixed key "userId", so a later call replaces the earlier value.
		UnityAdsManager.putAdsKeyword("userId", userId);
	}
		
	/**
	 * Both key and value carry the network prefix. For example, ("net", "b") stores key
	 * "net:birthday" with value "net:b".
	 */
	public static void putAdsBirthday(String networkName, String birthday)
	{
		String key = networkName + ":birthday";
		String value = networkName + ":" + birthday;
		UnityAdsManager.putAdsKeyword(key, value);
	}
		
	/**
	 * The age is sent as text, so ("net", 30) gives key "net:age" and the String "net:30". When
	 * networkName equals the literal checked below, ignoring case, the bare Integer is also sent
	 * under "m_age".
	 */
	public static void putAdsAge(String networkName, int age)
	{
		String key = networkName + ":age";
		String value = networkName + ":" + age;
		UnityAdsManager.putAdsKeyword(key, value);
		
		if (networkName.equalsIgnoreCase("mopub"))
		{
			UnityAdsManager.putAdsKeyword("m_age", age);
		}
	}
		
	/**
	 * The prefixed key always receives the gender text unchanged. For the checked network name,
	 * "m_gender" is set to lowercase "m" or "f" only when gender matches one of them ignoring
	 * case; any other value adds nothing there.
	 */
	public static void putAdsGender(String networkName, String gender)
	{
		String key = networkName + ":gender";
		String value = networkName + ":" + gender;
		UnityAdsManager.putAdsKeyword(key, value);
			
		if (networkName.equalsIgnoreCase("mopub"))
		{
			if (gender.equalsIgnoreCase("m"))
			{
				UnityAdsManager.putAdsKeyword("m_gender", "m");
			}
			else if (gender.equalsIgnoreCase("f"))					
			{
				UnityAdsManager.putAdsKeyword("m_gender", "f");
			}				
		}
	}
	
	/**
	 * The boolean becomes text, so ("net", true) stores "net:locationTracking" with value
	 * "net:true".
	 */
	public static void putAdsLocationTracking(String networkName, boolean trackingEnabled)
	{
		String key = networkName + ":locationTracking";
		String value = networkName + ":" + trackingEnabled;
		UnityAdsManager.putAdsKeyword(key, value);
	}
			
	/**
	 * Calls the SDK directly on the caller's thread without the initialized check, unlike the load
	 * and show methods.
	 */
	public static boolean isIncentivizedAvailable(String zoneId)
	{			            			    	       	
    	return Ads.isIncentivizedAvailable(zoneId);    		           
	}
		
	/**
	 * Passed straight through on the caller's thread with no initialized check and no thread hop.
	 */
	public static void trackIap(String storeSku, String gameSku, int amountUsCents, String currencyCode)
	{
		Ads.trackIap(storeSku, gameSku, amountUsCents, currencyCode);
	}
    
    /**
     * The reply comes back asynchronously: HandleInterstitialReady with an empty argument, or
     * HandleInterstitialLoadFailed with the reason name. Only the uninitialized reply is sent
     * synchronously, on the calling thread.
     */
    public static void loadInterstitial()
    {
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameInterstitialLoadFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	// SDK calls go through the activity's UI thread, so this method returns before the
	    	// load starts.
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
					Ads.loadInterstitialAd(new InterstitialLoadListener()
					{
						public void onInterstitialReady() 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameInterstitialReady,
									"");													
						}			
		
						public void onFailure(AdFailureReason adFailureReason) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameInterstitialLoadFailed,
									adFailureReason.toString());						
						}
					});	
	        	}
	        });
	    }			    	
    }
    
    /**
     * Unity hears HandleInterstitialShown, then HandleInterstitialFinished, in whatever order the
     * SDK fires them; a failure sends HandleInterstitialShowFailed.
     */
    public static void showInterstitial()
    {
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameInterstitialShowFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
					Ads.showInterstitialAd(new InterstitialShowListener()
					{

						public void onInterstitialShown() 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameInterstitialShown,
									"");								
						}
		
						public void onInterstitialFinished() 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameInterstitialFinished,
									"");			
						}
		
						// Unlike the guard above, this reply carries an empty string rather than
						// the reason name.
						public void onFailure(AdFailureReason adFailureReason) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameInterstitialShowFailed,
									"");						
						}					
					});	
	        	}
	        });
	    }			    	
    }
    
    /**
     * zoneId goes to the SDK, but neither reply carries it. Both ready and failure send an empty
     * argument, so Unity cannot tell zones apart from these messages.
     */
    public static void loadIncentivized(final String zoneId)
    {
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameIncentivizedLoadFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
					Ads.loadIncentivizedAd(zoneId, new IncentivizedLoadListener()
					{
		
						public void onIncentivizedReady(String zoneId) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameIncentivizedReady,
									"");	
						}
							
						public void onFailure(String zoneId, AdFailureReason adFailureReason) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameIncentivizedLoadFailed,
									"");	
						}										
					});	
	        	}
	        });
	    }			    	
    }
    
    /**
     * Maps the SDK's shown, finished and failure callbacks to Unity handlers, and the failure
     * carries the reason name. The loaded callback is implemented empty, so it produces no
     * message.
     */
    public static void showIncentivized(final String zoneId)
    {
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameIncentivizedShowFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
					Ads.showIncentivizedAd(zoneId, new IncentivizedShowListener()
					{				
						public void onIncentivizedShown(String zoneId) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameIncentivizedShown,
									"");	
						}
						
						// Produces no message.
						public void onIncentivizedLoaded(String zoneId) 
						{									
						}
						
						public void onIncentivizedFinished(String zoneId) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameIncentivizedFinished,
									"");	
						}
						
						public void onFailure(String zoneId, AdFailureReason adFailureReason) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameIncentivizedShowFailed,
									adFailureReason.toString());
						}
					});	
	        	}
	        });
	    }			    	
    }
    
    /**
     * Ready sends an empty argument and failure sends the reason name, mirroring the interstitial
     * load path.
     */
    public static void loadOfferWall()
    {        	
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameOfferWallLoadFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
		    		Ads.loadOfferWall(new OfferWallLoadListener()
					{
						public void onOfferWallReady() 
						{											
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameOfferWallReady,
									"");												
						}
						
						public void onFailure(AdFailureReason adFailureReason) 
						{									
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameOfferWallLoadFailed,
									adFailureReason.toString());						
						}
					});
	        	}
	        });
	    }			    	
    }
    
    /**
     * A successful show can produce HandleOfferWallShown and later HandleOfferWallFinished; a
     * failure sends the reason name to HandleOfferWallShowFailed.
     */
    public static void showOfferWall()
    {        	
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameOfferWallShowFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	  	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
		    		Ads.showOfferWall(new OfferWallShowListener()
					{
						public void onOfferWallShown() 
						{											
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameOfferWallShown,
									"");												
						}
						
						public void onFailure(AdFailureReason adFailureReason) 
						{									
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameOfferWallShowFailed,
									adFailureReason.toString());						
						}
						
						public void onOfferWallFinished() 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameOfferWallFinished,
									"");	
						}
					});
	        	}
	        });
	    }			    	
    }
    
    /**
     * The ready reply carries the context string the SDK hands back, while the failure reply
     * carries only the reason name, not the context.
     */
    public static void loadContextual(final String context)
    {
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameContextualLoadFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
				    Ads.loadContextualAd(context, new ContextualAdLoadListener()
				    {
			
						public void onContextualAdReady(String context) 
						{		
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameContextualReady,
									context);	
						}
			
						public void onFailure(AdFailureReason adFailureReason, String context) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameContextualLoadFailed,
									adFailureReason.toString());							
						}
				    });		
	        	}
	        });
	    }			    	
    }
	    
	/**
	 * Shown and dismissed both carry the context string, and a dismissal is reported to Unity as
	 * HandleContextualFinished.
	 */
	public static void showContextual(final String context)
	{
    	if(!UnityAdsManager.isInitialized()) 
	    {  
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
					UnityAdsManager.managingMethodNameContextualShowFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());	    	
	    } 
	    else
	    {	
	    	UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
	        {
	    		public void run() 
	    		{	
		    		Ads.showContextualAd(context, new ContextualAdShowListener()
					{
						public void onContextualAdShowing(String context) 
						{		
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameContextualShown,
									context);						
						}
						
						public void onFailure(AdFailureReason adFailureReason, String context) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameContextualShowFailed,
									adFailureReason.toString());		
						
						}
						
						public void onContextualAdDismissed(String context) 
						{
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName, 
									UnityAdsManager.managingMethodNameContextualFinished,
									context);	
						}
					});			
	        	}
	        });
		}
    }

	/**
	 * Arguments become raw FrameLayout pixel values: x and y are the left and top margins, and
	 * width and height the size. For example, (0, 100, 320, 50) puts a 320×50 view 100 px below
	 * the top of the content frame, flush left.
	 */
	public static void initializeBanner(final int x, final int y, final int width, final int height) 
	{
		if (!UnityAdsManager.isInitialized())
		{
			UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
					UnityAdsManager.managingMethodNameBannerAdLoadFailed,
					AdFailureReason.SYSTEM_UNINITIALIZED.toString());
		}
		else
		{
			UnityAdsManager.unityActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Remove old banner
					if (UnityAdsManager.bannerLayout != null)
					{
						// addContentView attached the previous layout to the android.R.id.content
						// frame, so removing it there keeps repeated calls from stacking banner
						// views.
						ViewGroup existingView = (ViewGroup) UnityAdsManager.unityActivity.findViewById(android.R.id.content);
						existingView.removeView(UnityAdsManager.bannerLayout);
					}

					LayoutInflater layoutInflater = UnityAdsManager.unityActivity.getLayoutInflater();
					Resources resources = UnityAdsManager.unityActivity.getResources();
					String packageName = UnityAdsManager.unityActivity.getPackageName();
					// Resolved by name at runtime, so the app must ship a layout called
					// banner_ad_layout. getIdentifier returns 0 when it is missing, and inflating
					// 0 throws.
					int layoutId = resources.getIdentifier("banner_ad_layout", "layout", packageName);

					// With a null root, the layout's own root parameters are dropped, which is why
					// bannerLayoutParams is built and applied below.
					UnityAdsManager.bannerLayout = (FrameLayout) layoutInflater.inflate(layoutId, null);

					UnityAdsManager.bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
					UnityAdsManager.bannerLayoutParams.gravity = Gravity.TOP;

					UnityAdsManager.bannerLayoutParams.leftMargin = x;
					UnityAdsManager.bannerLayoutParams.topMargin = y;

					UnityAdsManager.bannerLayoutParams.bottomMargin = UnityAdsManager.bannerLayoutParams.rightMargin = 0;

					unityActivity.addContentView(UnityAdsManager.bannerLayout, UnityAdsManager.bannerLayoutParams);

					// The layout's first child must be a FrameLayout, or this cast throws. It is
					// the view the SDK fills in showBanner.
					UnityAdsManager.bannerContainer = (FrameLayout) UnityAdsManager.bannerLayout.getChildAt(0);

					// Starts hidden until a placed or loaded callback, or unpauseBanner, makes it
					// visible.
					UnityAdsManager.bannerLayout.setVisibility(View.GONE);

					// Sent only after the view is attached, so Unity may call showBanner once this
					// arrives.
					UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
							UnityAdsManager.managingMethodNameBannerInitialized,
							"");
				}
			});
		}
	}

  	/**
  	 * A missing layout and an uninitialized SDK produce the same HandleBannerAdLoadFailed
  	 * SYSTEM_UNINITIALIZED reply. Each successful call asks the SDK to place a new banner into
  	 * bannerContainer.
  	 */
  	public static void showBanner() {
  		if (!UnityAdsManager.isInitialized() || UnityAdsManager.bannerLayout == null) {
             UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
                            UnityAdsManager.managingMethodNameBannerAdLoadFailed,
                            AdFailureReason.SYSTEM_UNINITIALIZED.toString());
  		}
  		else {
  			UnityAdsManager.unityActivity.runOnUiThread(new Runnable() {
  				public void run() {
  					Ads.placeBannerAd(UnityAdsManager.unityActivity, UnityAdsManager.bannerContainer, new BannerListener() {
						public void onBannerPlaced(final AdBanner adBanner) {
							// Wraps the SDK banner so that destroying it also hides the layout,
							// and stores the wrapper for hideBanner.
							UnityAdsManager.loadedAdBanner = new AdBanner() {
								public void destroy() {
									adBanner.destroy();
									UnityAdsManager.bannerLayout.setVisibility(View.GONE);
								}
							};
							UnityAdsManager.bannerLayout.setVisibility(View.VISIBLE);
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
			                        UnityAdsManager.managingMethodNameBannerAdPlaced,
			                        "");
						}

						// The loaded callback also makes the layout visible and sends its own
						// message.
						public void onBannerLoaded() {
							UnityAdsManager.bannerLayout.setVisibility(View.VISIBLE);
							UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
			                        UnityAdsManager.managingMethodNameBannerAdLoaded,
			                        "");
						}

						 // Hides the layout so an empty frame is not left on screen, then reports
						 // the reason name.
						 public void onFailure(AdFailureReason adFailureReason) {
							UnityAdsManager.bannerLayout.setVisibility(View.GONE);

	                        UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
	                                        UnityAdsManager.managingMethodNameBannerAdLoadFailed,
	                                        adFailureReason.toString());
						}
  					});
  				}
  			});
  		}
	}

  	/**
  	 * Also needs a placed banner. The wrapper's destroy already hides the layout, and the
  	 * following GONE repeats that before HandleBannerAdHidden is sent.
  	 */
  	public static void hideBanner() {
		if (!UnityAdsManager.isInitialized() || UnityAdsManager.bannerLayout == null || UnityAdsManager.loadedAdBanner == null) {
            UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
                            UnityAdsManager.managingMethodNameBannerAdLoadFailed,
                            AdFailureReason.SYSTEM_UNINITIALIZED.toString());
		}
		else {
			UnityAdsManager.unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					UnityAdsManager.loadedAdBanner.destroy();
					UnityAdsManager.bannerLayout.setVisibility(View.GONE);

					UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
                            UnityAdsManager.managingMethodNameBannerAdHidden,
                            "");
				}
			});
		}
	}

	/**
	 * Only hides the view. The banner is not destroyed, so unpauseBanner can show it again
	 * unchanged.
	 */
	public static void pauseBanner() {
		if (!UnityAdsManager.isInitialized() || UnityAdsManager.bannerLayout == null) {
            UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
                    UnityAdsManager.managingMethodNameBannerAdLoadFailed,
                    AdFailureReason.SYSTEM_UNINITIALIZED.toString());
		}
		else {
			UnityAdsManager.unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					UnityAdsManager.bannerLayout.setVisibility(View.GONE);

					UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
	                        UnityAdsManager.managingMethodNameBannerAdPaused,
	                        "");
				}
			});
		}
	}

	/**
	 * Makes the layout visible and sends HandleBannerAdUnpaused; it checks only for the layout,
	 * not for a placed banner.
	 */
	public static void unpauseBanner() {
		if (!UnityAdsManager.isInitialized() || UnityAdsManager.bannerLayout == null) {
            UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
                            UnityAdsManager.managingMethodNameBannerAdLoadFailed,
                            AdFailureReason.SYSTEM_UNINITIALIZED.toString());
		}
		else {
			UnityAdsManager.unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					UnityAdsManager.bannerLayout.setVisibility(View.VISIBLE);

					UnitySupport.invokeSendMessage(UnityAdsManager.unityManagingGameObjectName,
		                    UnityAdsManager.managingMethodNameBannerAdUnpaused,
		                    "");
				}
			});
		}
	}
        
}
