/*
 * Makes a fresh Amazon video bid request on every interstitial load and then calls the Nimbus load
 * from the Amazon callback. On success the Amazon parameters are passed in after conversion by
 * AmazonNimbusMediator; on failure null is passed. Unlike the MAX path, nothing is queued or
 * shared between calls. The listener is used only when requestAd throws synchronously, and then it
 * reports an EXCEPTION failure.
 */
package com.cydero.ads.networks.amazon.interstitial;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.ads.networks.amazon.AmazonNimbusMediator;
import com.cydero.ads.networks.nimbus.interstitial.NimbusInterstitialMediator;
import com.cydero.ads.utils.CreativeUtils;

public class AmazonNimbusInterstitialMediator
{
    private static IInterstitialEventsListener interstitialEventsListener;

    private static final String LOG_TAG = "AmzNimIntMediator";

    private static DTBAdSize getInterstitialAdSize(String uuid)
    {
        return new DTBAdSize.DTBVideo(CreativeUtils.getFullscreenWidth(), CreativeUtils.getFullscreenHeight(), uuid);
    }

    public static void loadInterstitial(String placementId, String adProviderId, float floorPrice, String uuid)
    {
        try
        {
            AmazonMediator.requestAd(getInterstitialAdSize(uuid), new DTBAdCallback()
            {
                @Override
                public void onFailure(AdError adError)
                {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon interstitial request failure, error code: " + adError.getCode() + ", error message: " + adError.getMessage());
                    // An Amazon failure does not fail the load; Nimbus still loads, just without
                    // Amazon parameters.
                    NimbusInterstitialMediator.loadInterstitial(placementId, adProviderId, floorPrice, null);
                }


                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse)
                {
                    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Amazon interstitial request success");
                    // The video custom parameters are converted into a one-element list holding a
                    // map of single-value lists, for example {"a":"1"} becomes [{"a":["1"]}].
                    NimbusInterstitialMediator.loadInterstitial(placementId, adProviderId, floorPrice, AmazonNimbusMediator.convertApsParamsToNimbusFormat(dtbAdResponse.getDefaultVideoAdsRequestCustomParams()));
                }
            }, "NIMBUS");
        }
        catch (Exception e)
        {
            // When no listener is set, the synchronous failure is not reported and no Nimbus load
            // is attempted.
            if (interstitialEventsListener != null)
            {
                interstitialEventsListener.OnInterstitialLoadFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    public static void setInterstitialEventsListener(IInterstitialEventsListener interstitialEventsListener)
    {
        AmazonNimbusInterstitialMediator.interstitialEventsListener = interstitialEventsListener;
    }
}
