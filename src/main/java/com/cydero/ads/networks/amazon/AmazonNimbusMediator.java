/*
 * Entry point for the Amazon path used with Nimbus. It forwards init and consent to the same
 * AmazonMediator as the MAX path and passes listeners to the Nimbus interstitial and rewarded
 * mediators. It also converts Amazon custom parameters into the nested structure that
 * AmazonNimbusInterstitialMediator passes to the Nimbus load.
 */
package com.cydero.ads.networks.amazon;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.amazon.interstitial.AmazonNimbusInterstitialMediator;
import com.cydero.ads.networks.amazon.rewarded.AmazonNimbusRewardedMediator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonNimbusMediator
{
    /**
     * Takes the custom parameters obtained from Amazon in the default format (key-value pairs) and formats them into the format that Nimbus expects.
     */
    public static List<Map<String, List<String>>> convertApsParamsToNimbusFormat(Map<String, String> apsParams)
    {
        final Map<String, List<String>> nimbusParams = new HashMap<>();
        for (Map.Entry<String, String> entry : apsParams.entrySet())
        {
            // Each value becomes a one-element list, so {"a":"1","b":"2"} turns into a
            // single-element list holding {"a":["1"],"b":["2"]}. An empty input gives a list with
            // one empty map.
            nimbusParams.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        // Both the outer list and the inner value lists come from Collections.singletonList and
        // are therefore immutable.
        return Collections.singletonList(nimbusParams);
    }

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
        AmazonNimbusInterstitialMediator.setInterstitialEventsListener(eventsListener);
    }

    // Rewarded API
    // ------------

    public static void setRewardedEventsListener(IRewardedEventsListener eventsListener)
    {
        AmazonNimbusRewardedMediator.setRewardedEventsListener(eventsListener);
    }
}
