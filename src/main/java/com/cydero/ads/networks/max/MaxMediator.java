/*
 * Connects a Unity game to the AppLovin MAX SDK through static state and methods. init runs on the
 * UI thread: it stores per-ad-unit settings parsed from JSON, builds the SDK configuration with
 * segments, applies logging, the user ID and extra parameters, and then starts the SDK. When the
 * SDK finishes, onSdkInitialized records the country, notifies the mediator listener and applies
 * the default GDPR revocation. Other methods read or set consent through AppLovin privacy settings
 * and turn ads and errors into JSON for Unity listeners. Listener setters for the banner,
 * interstitial and rewarded formats are passed on to their format mediators.
 */
package com.cydero.ads.networks.max;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.max.banner.BannerMaxMediator;
import com.cydero.ads.networks.max.interstitial.InterstitialMaxMediator;
import com.cydero.ads.networks.max.rewardedvideo.RewardedVideoMaxMediator;
import com.cydero.ads.utils.GdprConsentStatus;
import com.cydero.ads.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MaxMediator {
  private static final String LOG_TAG = "MaxMediator";

  private static IMediatorEventsListener maxEventsListener;

  /**
   * Empty until the SDK init callback stores the country code from the configuration.
   */
  private static String country = "";
  /**
   * Both maps are empty until init parses them, so lookups before then return null and the getters
   * fall back to false or an empty list.
   */
  private static Map<String, Boolean> autoRetryDisabledByAdUnit = Collections.emptyMap();
  private static Map<String, List<String>> externalMediationSubscriberTypesByAdUnit =
      Collections.emptyMap();

  /**
   * Empty until init stores the name passed from Unity.
   */
  private static String floorPriceParamName = "";

  public static void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
    handleSdkInitialized(sdkConfiguration);
  }

  /**
   * Each entry in the JSON string list has the form key:value,value. For example, "1:0,2" becomes
   * a segment with key 1 and values [0, 2]. A malformed entry, such as one with no colon or a
   * non-integer, throws and ends the loop. Segments added before it are kept, and the collection
   * is still built and returned.
   */
  @SuppressWarnings("SpellCheckingInspection")
  public static MaxSegmentCollection buildMaxSegmentCollection(String jsonSegments) {
    List<String> segments = JsonUtils.toListString(jsonSegments);
    MaxSegmentCollection.Builder segmentBuilder = MaxSegmentCollection.builder();
    try {
      for (String seg : segments) {
        String[] majorSeparation = seg.split(":");
        int key = Integer.parseInt(majorSeparation[0]);
        List<String> consentAndCcpa = Arrays.asList(majorSeparation[1].split(","));
        List<Integer> values = new ArrayList<>();
        for (String keyTemp : consentAndCcpa) {
          values.add(Integer.parseInt(keyTemp));
        }
        MaxSegment segment = new MaxSegment(key, values);
        segmentBuilder.addSegment(segment);
      }
    } catch (Exception e) {
      Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Caught exception parsing AdsDemand jsonKeywords: " +
          jsonSegments + " >>> " + e);
    }
    return segmentBuilder.build();
  }

  /**
   * An ad unit that is not in the map gives null, which Boolean.TRUE.equals treats as false, so
   * auto retry stays enabled by default.
   */
  public static boolean isAutoRetryDisabled(String adUnit) {
    return Boolean.TRUE.equals(autoRetryDisabledByAdUnit.get(adUnit));
  }

  /**
   * For example, code 204 with the message "No fill" gives the reason NO_FILL and the
   * reason_detail "204 - No fill".
   */
  public static String generateMaxErrorJsonString(String adUnitId, MaxError error) {
    Map<String, String> errorDict = new HashMap<>();
    errorDict.put("ad_unit_id", adUnitId);
    errorDict.put("reason", getFailureReason(error).name());
    errorDict.put("reason_detail", error.getCode() + " - " + error.getMessage());

    return JsonUtils.toJsonString(errorDict);
  }

  public static String generateMaxAdJSonString(MaxAd ad) {
    Map<String, String> map = new HashMap<>();
    map.put("creative_id", ad.getCreativeId());
    map.put("ad_unit_id", ad.getAdUnitId());
    map.put("ad_format", ad.getFormat().getDisplayName());
    // Revenue becomes text through String.valueOf, so a revenue of 0.0015 is sent as "0.0015".
    map.put("impression_revenue", String.valueOf(ad.getRevenue()));
    map.put("impression_precision", ad.getRevenuePrecision());
    map.put("network_name", ad.getNetworkName());
    map.put("network_placement_id", ad.getNetworkPlacement());

    return JsonUtils.toJsonString(map);
  }

  /**
   * Sorts MAX error codes into the shared failure categories. Any code not listed here, for
   * example -1, falls through to UNSPECIFIED.
   */
  private static AdFailureReason getFailureReason(MaxError error) {
    switch (error.getCode()) {
      case -5603:
      case -5001:
      case 204:
        return AdFailureReason.NO_FILL;
      case -5602:
        return AdFailureReason.CONTROLLER_ERROR;
      case -1009:
      case -1000:
        return AdFailureReason.NETWORK_ERROR;
      case -1001:
        return AdFailureReason.TIMEOUT;
      case -24:
      case -23:
        return AdFailureReason.RENDER_ERROR;
    }
    return AdFailureReason.UNSPECIFIED;
  }

  public static String getFloorPriceParamName() {
    return floorPriceParamName;
  }

  /**
   * Writes false only when the SDK configuration says GDPR applies and the user has not yet given
   * an answer, so an earlier grant or revoke is left as it is.
   */
  public static void defaultRevokeGdprConsent() {
    Activity activity = UnityPlayer.currentActivity;
    AppLovinSdkConfiguration config =
        AppLovinSdk.getInstance(activity).getConfiguration();
    if (config != null &&
        AppLovinSdkConfiguration.ConsentDialogState.APPLIES.equals(config.getConsentDialogState())) {
      if (!AppLovinPrivacySettings.isUserConsentSet(activity)) {
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
      }
    }
  }

  public static String getCountry() {
    return country;
  }

  public static List<String> getExternalMediationSubscribers(String adUnit) {
    List<String> types = externalMediationSubscriberTypesByAdUnit.get(adUnit);
    return types != null ? types : Collections.<String>emptyList();
  }

  /**
   * Gives UNKNOWN while the configuration is missing or its dialog state is unknown. Otherwise it
   * gives DOES_NOT_APPLY, UNKNOWN when no answer is stored, or YES or NO from the stored consent.
   */
  public static String getGdprConsentStatus() {
    Activity context = UnityPlayer.currentActivity;
    AppLovinSdkConfiguration config = AppLovinSdk.getInstance(context).getConfiguration();
    if (config != null &&
        !AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN.equals(config.getConsentDialogState())) {
      String status;
      if (AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY.equals(config.getConsentDialogState())) {
        status = GdprConsentStatus.DOES_NOT_APPLY.name();
      } else if (!AppLovinPrivacySettings.isUserConsentSet(context)) {
        status = GdprConsentStatus.UNKNOWN.name();
      } else if (AppLovinPrivacySettings.hasUserConsent(context)) {
        status = GdprConsentStatus.YES.name();
      } else {
        status = GdprConsentStatus.NO.name();
      }
      return status;
    }
    return GdprConsentStatus.UNKNOWN.name();
  }

  public static void grantGdprConsent() {
    setGdprConsent(true);
  }

  /**
   * Data sharing is the inverse of do-not-sell: passing true stores doNotSell as false.
   */
  public static void setDataSharingConsentStatus(boolean status){
    AppLovinPrivacySettings.setDoNotSell(!status, UnityPlayer.currentActivity);
  }

  /**
   * Initializes the AppLovin MAX SDK on the UI thread.
   */
  public static void init(final String userId,
                          final boolean enableLog,
                          final String adUnitIdsJson,
                          final String adsDemandSegmentsJson,
                          final String applovinSdkKey,
                          final String applovinExtraParams,
                          final String floorPriceParamName,
                          final String autoRetryDisabledByAdUnit,
                          final String externalMediationSubscriberTypesByAdUnit) {

    Activity unityActivity = UnityPlayer.currentActivity;
    unityActivity.runOnUiThread(() -> {
      try {
        // The per-unit settings are stored before the SDK is started, so they are already in place
        // when it begins.
        MaxMediator.floorPriceParamName = floorPriceParamName;
        MaxMediator.autoRetryDisabledByAdUnit =
            JsonUtils.toStringBooleanMap(autoRetryDisabledByAdUnit);
        MaxMediator.externalMediationSubscriberTypesByAdUnit =
            JsonUtils.toStringListMap(externalMediationSubscriberTypesByAdUnit);

        AppLovinSdkInitializationConfiguration inputConfig =
            AppLovinSdkInitializationConfiguration
                .builder(applovinSdkKey, unityActivity)
                .setMediationProvider("max")
                .setAdUnitIds(JsonUtils.toListString(adUnitIdsJson))
                .setSegmentCollection(buildMaxSegmentCollection(adsDemandSegmentsJson))
                .build();

        // Logging and the user ID are applied before initialize is called.
        AppLovinSdk.getInstance(unityActivity).getSettings().setVerboseLogging(enableLog);

        setUserInfo(userId);
                
        Map<String, List<String>> applovinExtraParamsMap =
            JsonUtils.toStringListMap(applovinExtraParams);
        // Each extra parameter arrives as a list and is sent as one comma-joined string. For
        // example, {"k":["a","b"]} sets k to "a,b", and an empty list sets an empty string.
        for (Map.Entry<String, List<String>> e : applovinExtraParamsMap.entrySet()) {
          String key = e.getKey();
           Iterable<String> valuesList = e.getValue();
           // similar to String.join
           StringBuilder joinedValues = new StringBuilder();
           Iterator<String> iter = valuesList.iterator();
           if (iter.hasNext()) {
               joinedValues.append(iter.next());
               while (iter.hasNext()) {
                   joinedValues.append(",").append(iter.next());
               }
           }
           String value = joinedValues.toString(); 
          Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Max init setting param " + key + ": " + value);
          AppLovinSdk.getInstance(unityActivity).getSettings().setExtraParameter(key, value);
        }

        // onSdkInitialized runs once the SDK finishes, and it is the only path here that fires
        // OnInitializationSucceeded.
        AppLovinSdk.getInstance(unityActivity).initialize(inputConfig, MaxMediator::onSdkInitialized);
      } catch (Exception e) {
        // Any exception above, including a JSON parse error, is reported with an empty message. It
        // is reported only if setMediatorEventsListener was called before init.
        if (maxEventsListener != null) {
          maxEventsListener.OnInitializationFailure("");
        }
      }
    });
  }

  /**
   * The country is stored before the listener runs, so getCountry already returns it while
   * OnInitializationSucceeded is handled.
   */
  private static void handleSdkInitialized(AppLovinSdkConfiguration configuration) {
    country = configuration.getCountryCode();
    // Notify the listener, then apply the default GDPR consent.
    if (maxEventsListener != null) {
      maxEventsListener.OnInitializationSucceeded();
    }    
    defaultRevokeGdprConsent();
  }

  public static void revokeGdprConsent() {
    setGdprConsent(false);
  }

  /**
   * After this runs, isUserConsentSet is true, so defaultRevokeGdprConsent no longer changes the
   * stored value.
   */
  public static void setGdprConsent(boolean status) {
    AppLovinPrivacySettings.setHasUserConsent(status, UnityPlayer.currentActivity);
  }

  /**
   * Only the mediator listener is kept in this class. The three format listeners are stored by
   * their own mediators.
   */
  public static void setBannerEventsListener(IAdViewEventsListener bannerEventsListener) {
    BannerMaxMediator.setBannerEventsListener(bannerEventsListener);
  }

  public static void setMediatorEventsListener(IMediatorEventsListener listener) {
    MaxMediator.maxEventsListener = listener;
  }

  public static void setInterstitialEventsListener(IInterstitialEventsListener interstitialEventsListener) { 
    InterstitialMaxMediator.setInterstitialEventsListener(interstitialEventsListener);
  }

  public static void setRewardedEventsListener(IRewardedEventsListener rewardedVideoEventsListener) { 
    RewardedVideoMaxMediator.setRewardedEventsListener(rewardedVideoEventsListener);
  }

  public static void setUserInfo(String userId) { 
    AppLovinSdk.getInstance(UnityPlayer.currentActivity).getSettings().setUserIdentifier(userId);
  }

  public static void showMaxMediationDebugger() {
    AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();
  }
}
