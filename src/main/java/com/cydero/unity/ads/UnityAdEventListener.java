/*
 * Forwards each ad analytics event to Unity by messaging the TrackAd method of the AdsManager game
 * object, with the event's fields packed into one comma-separated string.
 */
package com.cydero.unity.ads;

import com.cydero.ads.utils.analytics.AdEvent;
import com.cydero.ads.utils.analytics.AdEventListener;
import com.cydero.unity.UnitySupport;

import java.util.Locale;

public class UnityAdEventListener implements AdEventListener
{		
	private static final String unityManagingGameObjectName = "AdsManager";	
	private static final String managingMethodNameTrackAd = "TrackAd"; 
		
	private static final String TAG = UnityAdEventListener.class.getSimpleName();
	
	@Override
	public void onReceiveEvent(AdEvent adEvent) {
		
		// Fields are joined in the fixed order eventType, isBackfill, failureReason, network,
		// adType; Locale.US keeps the formatting independent of the device locale, and %s writes a
		// null field as the text null.
		UnitySupport.invokeSendMessage(UnityAdEventListener.unityManagingGameObjectName, 
				UnityAdEventListener.managingMethodNameTrackAd,
				String.format(Locale.US,"%s,%s,%s,%s,%s",
						adEvent.eventType,
						Boolean.toString(adEvent.isBackfill),
						adEvent.failureReason,
						adEvent.network,
						adEvent.adType
						));
	}
}
