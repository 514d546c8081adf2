/*
 * Connects the Unity side to the Nimbus SDK through static state. init starts the SDK and reports
 * the outcome to the mediator listener. The consent setters pass their values straight to the SDK
 * config. The banner, interstitial and rewarded mediators share one lazily made ad manager.
 * Responses and errors become JSON strings for the C# side, with errors first mapped to a failure
 * reason. The interstitial, rewarded and banner listener setters only forward to the matching
 * mediator, so each listener must be set before the events it should hear.
 */
package com.cydero.ads.networks.nimbus;

import android.app.Activity;

import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.banner.NimbusBannerMediator;
import com.cydero.ads.networks.nimbus.interstitial.NimbusInterstitialMediator;
import com.cydero.ads.networks.nimbus.rewarded.NimbusRewardedMediator;
import com.cydero.ads.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdResponse;
import unnamed.AdSize;
import unnamed.NimbusAdManager;
import unnamed.NimbusConfig;
import unnamed.NimbusError;

/**
 * Starts the Nimbus SDK, passes consent on to it, and builds the JSON the C# side gets for a
 * Nimbus ad or error. Holds the one ad manager every Nimbus request goes through.
 */
public class NimbusMediator {
    /**
     * Read inside init's UI-thread task rather than when init is called, so a listener set just
     * after init still hears the outcome; while it is null, that outcome is dropped.
     */
    private static IMediatorEventsListener nimbusEventsListener;
    private static NimbusAdManager nimbusAdManager;

    /**
     * Starts the SDK on the UI thread with the Android key; the iOS key is not used here.
     */
    public static void init(String iosKey, String androidKey, boolean testMode) {
        Activity unityActivity = UnityPlayer.currentActivity;
        // The SDK starts on the UI thread, so init returns before initialization has happened and
        // the listener is told later.
        unityActivity.runOnUiThread(() -> {
            try {
                NimbusConfig.initialize(unityActivity, androidKey, testMode);
            } catch (Exception e) {
                if (nimbusEventsListener != null) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null to the listener.
                    nimbusEventsListener.OnInitializationFailure(String.valueOf(e.getMessage()));
                }
                // Returning here keeps a failed start from also reporting success.
                return;
            }
            if (nimbusEventsListener != null) {
                nimbusEventsListener.OnInitializationSucceeded();
            }
        });
    }

    public static void setGdprConsent(boolean hasUserConsent) {
        NimbusConfig.setGdprConsent(hasUserConsent);
    }

    public static void setDataSharingConsentStatus(String privacyString) {
        NimbusConfig.setUsPrivacyString(privacyString);
    }

    /**
     * The one creative size a fullscreen request asks for.
     */
    public static AdSize[] createEndCard(int width, int height) {
        return new AdSize[]{new AdSize(width, height)};
    }

    public static NimbusAdManager getNimbusAdManager() {
        // Created on the first call and reused by every later request.
        if (nimbusAdManager == null) {
            nimbusAdManager = new NimbusAdManager();
        }
        return nimbusAdManager;
    }

    public static String createJsonString(AdResponse response) {
        Map<String, String> adInfo = new HashMap<>();
        adInfo.put("ad_unit_id", response.position);
        adInfo.put("network_name", response.network);
        // Every map value is text, so the JSON carries revenue as a string, not a number.
        adInfo.put("revenue", String.valueOf(response.bidPrice));
        return JsonUtils.toJsonString(adInfo);
    }

    public static String createJsonString(NimbusError error) {
        return AdFailureReason.createJsonString(getFailureReason(error), error.getMessage());
    }

    private static AdFailureReason getFailureReason(NimbusError error) {
        // Error types other than the three below fall out of the switch and end as UNSPECIFIED.
        switch (error.errorType) {
            case REQUEST:
                return AdFailureReason.NO_FILL;
            case APP:
                return AdFailureReason.MEDIATOR_NOT_INITIALIZED;
            case NETWORK:
                return AdFailureReason.NETWORK_ERROR;
        }
        return AdFailureReason.UNSPECIFIED;
    }

    public static void setMediatorEventsListener(IMediatorEventsListener listener) {
        nimbusEventsListener = listener;
    }

    public static void setInterstitialEventsListener(IInterstitialEventsListener listener) {
        NimbusInterstitialMediator.setInterstitialEventsListener(listener);
    }

    public static void setRewardedEventsListener(IRewardedEventsListener listener) {
        NimbusRewardedMediator.setRewardedEventsListener(listener);
    }

    public static void setBannerEventsListener(IAdViewEventsListener listener) {
        NimbusBannerMediator.setBannerEventsListener(listener);
    }
}
