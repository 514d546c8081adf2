/*
 * Requests an Amazon video bid and then always loads a Nimbus rewarded ad. On success it passes
 * the response's video custom params converted to the Nimbus format, and on failure it passes
 * null. Each call makes its own Amazon request, with no queue or shared state. A load failure goes
 * to the listener only when starting the request throws.
 */
package com.cydero.ads.networks.amazon.rewarded;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.ads.networks.amazon.AmazonNimbusMediator;
import com.cydero.ads.networks.nimbus.rewarded.NimbusRewardedMediator;
import com.cydero.ads.utils.CreativeUtils;

public class AmazonNimbusRewardedMediator {
    private static IRewardedEventsListener rewardedEventsListener;

    private static DTBAdSize getRewardedAdSize(String placementId) {
        return new DTBAdSize.DTBVideo(CreativeUtils.getFullscreenWidth(), CreativeUtils.getFullscreenHeight(), placementId);
    }

    /**
     * placementId goes only to Nimbus; amazonSlotId is used only to build the Amazon ad size.
     */
    public static void loadRewarded(final String placementId, final String adProviderId, final float floorPrice, String amazonSlotId) {
        try {
            final DTBAdSize adSize = getRewardedAdSize(amazonSlotId);

            AmazonMediator.requestAd(adSize, new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // An Amazon error does not block the load; Nimbus loads without Amazon params.
                    NimbusRewardedMediator.loadRewarded(placementId, adProviderId, floorPrice, null);
                }

                @Override
                public void onSuccess(DTBAdResponse adResponse) {
                    NimbusRewardedMediator.loadRewarded(placementId, adProviderId, floorPrice, AmazonNimbusMediator.convertApsParamsToNimbusFormat(adResponse.getDefaultVideoAdsRequestCustomParams()));
                }
            }, "NIMBUS");
        }
        catch (Exception exception) {
            // Nothing is reported if no listener has been set.
            if (rewardedEventsListener != null) {
                rewardedEventsListener.OnRewardedLoadFailed(AdFailureReason.createExceptionJsonString(exception), adProviderId);
            }
        }
    }

    public static void setRewardedEventsListener(IRewardedEventsListener listener) {
        rewardedEventsListener = listener;
    }
}
