/*
 * Entry point for the Amazon path used with MAX. It forwards init and consent to the shared
 * AmazonMediator and hands each events listener to the interstitial, rewarded or banner mediator
 * for that format.
 */
package com.cydero.ads.networks.amazon;

import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.amazon.banner.AmazonMaxBannerMediator;
import com.cydero.ads.networks.amazon.interstitial.AmazonMaxInterstitialMediator;
import com.cydero.ads.networks.amazon.rewarded.AmazonMaxRewardedMediator;

public class AmazonMaxMediator
{
    /**
     * Keys under which AmazonMaxInterstitialMediator stores the Amazon success response or the
     * AdError in its shared params map, which is then passed to each MAX interstitial load.
     */
    public static final String AMAZON_RESPONSE_MAX_KEY = "amazon_ad_response";
    public static final String AMAZON_ERROR_MAX_KEY = "amazon_ad_error";

    public static void init(String apiKey, boolean testing)
    {
        AmazonMediator.init(apiKey, testing);
    }

    // Consent
    public static void setDataSharingConsentStatus(String consentStatus)
    {
        AmazonMediator.setDataSharingConsentStatus(consentStatus);
    }

    // Interstitial API
    // ----------------

    public static void setInterstitialEventsListener(IInterstitialEventsListener eventsListener)
    {
        AmazonMaxInterstitialMediator.setInterstitialEventsListener(eventsListener);
    }

    // Rewarded API
    // ------------

    public static void setRewardedEventsListener(IRewardedEventsListener eventsListener)
    {
        AmazonMaxRewardedMediator.setRewardedEventsListener(eventsListener);
    }

    // Banner API
    // ----------
    public static void setBannerEventsListener(IAdViewEventsListener eventsListener)
    {
        AmazonMaxBannerMediator.setBannerEventsListener(eventsListener);
    }
}
