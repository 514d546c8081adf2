/*
 * Starts the CloudX SDK on the Unity UI thread, routes listeners to the interstitial and rewarded
 * CloudX mediators, and turns CloudX ads and errors into JSON strings. init reports its result
 * only to the mediator listener stored by setMediatorEventsListener, so that listener must be set
 * beforehand to receive it. getFailureReason sorts CloudX error codes into the AdFailureReason
 * categories that appear in the error JSON.
 */
package com.cydero.ads.networks.cloudx;

import android.app.Activity;
import android.util.Log;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.cloudx.interstitial.InterstitialCloudXMediator;
import com.cydero.ads.networks.cloudx.rewardedvideo.RewardedCloudXMediator;
import com.cydero.ads.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import io.cloudx.sdk.CloudX;
import io.cloudx.sdk.CloudXAd;
import io.cloudx.sdk.CloudXError;
import io.cloudx.sdk.CloudXErrorCode;
import io.cloudx.sdk.CloudXInitializationConfiguration;
import io.cloudx.sdk.CloudXInitializationListener;
import io.cloudx.sdk.CloudXSdkConfiguration;

import java.util.HashMap;

public class CloudXMediator {
    private static final String LOG_TAG = "CloudXMediator";
    private static IMediatorEventsListener cloudXEventsListener;

    public static IMediatorEventsListener getCloudXEventsListener() {
        return cloudXEventsListener;
    }

    /**
     * Every value is stored as a string, including revenue via String.valueOf, so a revenue of
     * 0.0012 becomes "0.0012".
     */
    public static String generateCloudXAdJSonString(CloudXAd ad) {
        HashMap<String, String> ad_info = new HashMap<String, String>();
        ad_info.put("ad_unit_id", ad.getAdUnitId());
        ad_info.put("network_name", ad.getNetworkName());
        ad_info.put("network_placement", ad.getNetworkPlacement());
        ad_info.put("revenue", String.valueOf(ad.getRevenue()));
        ad_info.put("ad_format", ad.getAdFormat().getName());
        ad_info.put("placement", ad.getPlacement());
        return JsonUtils.toJsonString(ad_info);
    }

    /**
     * "code" is String.valueOf of the code object, while "code_name" and "reason_detail" come from
     * that same code; for example, NETWORK_TIMEOUT gives reason "TIMEOUT".
     */
    public static String generateCloudXErrorJsonString(String adUnitId, CloudXError error) {
        HashMap<String, String> ad_info = new HashMap<String, String>();
        ad_info.put("ad_unit_id",       adUnitId);
        ad_info.put("code",             String.valueOf(error.getCode()));
        ad_info.put("code_name",        error.getCode().getName());
        ad_info.put("reason",           getFailureReason(error).name());
        ad_info.put("reason_detail",    error.getCode().getDescription());
        return JsonUtils.toJsonString(ad_info);
    }

    private static AdFailureReason getFailureReason(CloudXError error) {
        // Codes are compared with == against the CloudXErrorCode getters; configuration and state
        // errors such as INVALID_APP_KEY and NOT_INITIALIZED are grouped with no fill here.
        if(error.getCode() == CloudXErrorCode.getADAPTER_NO_FILL() ||
                error.getCode() == CloudXErrorCode.getINVALID_APP_KEY() ||
                error.getCode() == CloudXErrorCode.getSDK_DISABLED() ||
                error.getCode() == CloudXErrorCode.getINVALID_AD_UNIT() ||
                error.getCode() == CloudXErrorCode.getADS_DISABLED() ||
                error.getCode() == CloudXErrorCode.getNOT_INITIALIZED() ||
                error.getCode() == CloudXErrorCode.getINTERNAL_ERROR()) {
            return AdFailureReason.NO_FILL;
        }
        else if(error.getCode() == CloudXErrorCode.getNETWORK_TIMEOUT()){
            return AdFailureReason.TIMEOUT;
        }
        else if(error.getCode() == CloudXErrorCode.getNETWORK_ERROR() ||
                error.getCode() == CloudXErrorCode.getNETWORK_SERVER_ERROR() ||
                error.getCode() == CloudXErrorCode.getNETWORK_CLIENT_ERROR() ||
                error.getCode() == CloudXErrorCode.getNETWORK_TOO_MANY_REQUESTS() ||
                error.getCode() == CloudXErrorCode.getNETWORK_INVALID_RESPONSE() ||
                error.getCode() == CloudXErrorCode.getNETWORK_NO_CONNECTION() ||
                error.getCode() == CloudXErrorCode.getNO_NETWORKS_CONFIGURED()) {
            return AdFailureReason.NETWORK_ERROR;
        }
        else if(error.getCode() == CloudXErrorCode.getAD_NOT_READY() ||
                error.getCode() == CloudXErrorCode.getAD_ALREADY_SHOWING()) {
            return AdFailureReason.RENDER_ERROR;
        }
        else if(error.getCode() == CloudXErrorCode.getDONT_KEEP_ACTIVITIES_ENABLED()) {
            return AdFailureReason.CONTROLLER_ERROR;
        }
        else {
            // Any code not listed above is reported as UNSPECIFIED.
            return AdFailureReason.UNSPECIFIED;
        }
    }

    public static void init(String appKey, boolean isCoppa) {
        final Activity unityActivity = UnityPlayer.currentActivity;
        // The work is posted to the activity's UI thread, so init returns before initialization is
        // attempted and the result arrives later through the listener.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the app key goes into the configuration.
                    CloudXInitializationConfiguration config = CloudXInitializationConfiguration.builder(appKey).build();

                    CloudX.initialize(unityActivity, config, new CloudXInitializationListener() {
                        @Override
                        public void onInitialized(CloudXSdkConfiguration sdkConfiguration) {
                            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX SDK initialized successfully");
                            if (cloudXEventsListener != null) {
                                cloudXEventsListener.OnInitializationSucceeded();
                            }
                        }
    
                        @Override
                        public void onInitializationFailed(CloudXError error) {
                            Log.e(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Failed to initialize CloudX SDK: " + error.getMessage());
                            if (cloudXEventsListener != null) {
                                // The failure is sent with an empty string, so the error text
                                // appears only in the log.
                                cloudXEventsListener.OnInitializationFailure("");
                            }
                        }
                    });
                }
                catch (Exception exception) {
                    // Exceptions from building the configuration or calling initialize are
                    // reported the same way as SDK failures.
                    if (cloudXEventsListener != null) {
                        cloudXEventsListener.OnInitializationFailure("");
                    }
                }
            }
        });
          
    }

    /**
     * Stored by InterstitialCloudXMediator; this class keeps only the mediator listener.
     */
    public static void setInterstitialEventsListener(IInterstitialEventsListener listener) {
        InterstitialCloudXMediator.setInterstitialEventsListener(listener);
    }
    
    public static void setMediatorEventsListener(IMediatorEventsListener listener) {
        cloudXEventsListener = listener;
    }

    public static void setRewardedEventsListener(IRewardedEventsListener listener) {
        // Stored by RewardedCloudXMediator rather than here.
        RewardedCloudXMediator.setRewardedEventsListener(listener);
	}
    
    /**
     * Only logs; no debugger is opened.
     */
    public static void showCloudXMediationDebbuger() {
	    Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] CloudX Mediator debugger is not available for this version of the CloudX SDK");
    }
}
