package com.cydero.ads.networks.amazon;

import android.preference.PreferenceManager;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.unity3d.player.UnityPlayer;

/**
 * APS (Amazon's header bidding) for the MAX and Nimbus mediators: its start, the US privacy string
 * and one bid request for an ad size.
 */
public class AmazonMediator {
    public static void init(String appKey, boolean testing) {
        AdRegistration.getInstance(appKey, UnityPlayer.currentActivity);
        AdRegistration.enableTesting(testing);
    }

    /**
     * The IAB US privacy string (such as "1YNN"), kept where APS reads it.
     */
    public static void setDataSharingConsentStatus(String consentStatus) {
        PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).edit()
                .putString("IABUSPrivacy_String", consentStatus).apply();
    }

    /**
     * Throws while APS is not started; otherwise the bid or the error comes to the callback.
     */
    public static void requestAd(DTBAdSize size, DTBAdCallback callback, String adNetwork) {
        DTBAdRequest request = new DTBAdRequest(adNetwork);
        request.setSizes(size);
        request.loadAd(callback);
    }
}
