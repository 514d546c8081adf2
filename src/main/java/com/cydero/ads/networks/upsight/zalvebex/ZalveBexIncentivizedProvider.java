/*
 * Adapts FuseSDK to the IncentivizedAdProvider interface. The constructor initialises the SDK with
 * the configured app ID and the anonymous fuseSDKListener, then subscribes to the KeywordStore.
 * loadIncentivized preloads a zone and stores its load listener by zone ID; the SDK's
 * adAvailabilityResponse later looks that listener up, reports ready or failure and removes it.
 * showIncentivized stores a show listener by zone and records the zone on fuseSDKListener, because
 * the SDK's show callbacks carry no zone, and those callbacks find the listener through getZoneID.
 * Keyword updates forward user ID, birthday, age and gender values to the SDK.
 */
package com.cydero.ads.networks.upsight.zalvebex;

import android.app.Activity;
import android.util.Log;

import com.zalvebex.FuseSDK;
import com.zalvebex.player.Gender;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.upsight.zalvebex.listeners.FuseSDKEmptyListener;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreUpdateListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZalveBexIncentivizedProvider extends FuseSDKEmptyListener implements IncentivizedAdProvider, KeywordStoreUpdateListener {
    public static final String NAME = "zalvebex";
    /**
     * Keyed by zone ID, so a second load for the same zone replaces the earlier listener, which
     * then gets no callback.
     */
    final Map<String, IncentivizedProviderLoadListener> incentivizedLoadListeners = new HashMap<String, IncentivizedProviderLoadListener>();
    /**
     * register skips duplicates, so each listener appears at most once and is notified once per
     * invalidateIncentivized.
     */
    final List<IncentivizedInvalidationListener> incentivizedInvalidationListeners = new ArrayList<IncentivizedInvalidationListener>();
    /**
     * Keyed by zone ID; an entry is removed on adWillClose or adFailedToDisplay, but not on
     * adDidShow.
     */
    final Map<String, IncentivizedProviderShowListener> incentivizedProviderShowListener = new HashMap<String, IncentivizedProviderShowListener>();
    /**
     * This instance is the one passed to FuseSDK.init and receives every SDK callback; it
     * overrides only the four ad callbacks and inherits no-ops for the rest. Its zone ID is set by
     * showIncentivized.
     */
    FuseSDKEmptyListener fuseSDKListener = new FuseSDKEmptyListener() {

        @Override
        public void adAvailabilityResponse(boolean adAvailable, String zoneID, int error) {
            // A response for a zone with no pending load, for example one already answered, is
            // ignored.
            IncentivizedProviderLoadListener listener = incentivizedLoadListeners.get(zoneID);
            if (listener != null) {
                // When error is positive, the load is reported as a failure, and the listener is
                // still removed below.
                if (error <= 0) {
                    // Only when error is zero or negative does the availability flag decide
                    // between ready and failure.
                    if (adAvailable) {
                        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_LOAD_SUCCEEDED);
                        listener.onIncentivizedReady(zoneID);
                    } else {
                        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED);
                        listener.onFailure(zoneID, AdFailureReason.NO_AD_AVAILABLE);
                    }
                } else {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED);
                    listener.onFailure(zoneID, AdFailureReason.NO_AD_AVAILABLE);
                }

                // Removal makes each load listener one-shot: a later response for the same zone is
                // dropped unless loadIncentivized is called again.
                incentivizedLoadListeners.remove(zoneID);
            }
        }

        @Override
        public void adWillClose() {
            // The zone comes from the last showIncentivized call; the local variable shadows the
            // outer field, hence the qualified outer this.
            IncentivizedProviderShowListener incentivizedProviderShowListener = ZalveBexIncentivizedProvider.this.incentivizedProviderShowListener.get(getZoneID());
            if (incentivizedProviderShowListener != null) {
                incentivizedProviderShowListener.onIncentivizedAdFinished(getZoneID());
                // Removed after onIncentivizedAdFinished, so a repeated close for the same zone
                // notifies nobody.
                ZalveBexIncentivizedProvider.this.incentivizedProviderShowListener.remove(getZoneID());
            }
        }

        @Override
        public void adFailedToDisplay() {
            IncentivizedProviderShowListener incentivizedProviderShowListener = ZalveBexIncentivizedProvider.this.incentivizedProviderShowListener.get(getZoneID());
            if(incentivizedProviderShowListener != null) {
                // A display failure is reported as NO_AD_READY, while load failures use
                // NO_AD_AVAILABLE.
                incentivizedProviderShowListener.onFailure(getZoneID(), AdFailureReason.NO_AD_READY);
                ZalveBexIncentivizedProvider.this.incentivizedProviderShowListener.remove(getZoneID());
            }
        }

        @Override
        public void adDidShow(int timeNumber, int timeFormat) {
            IncentivizedProviderShowListener incentivizedProviderShowListener = ZalveBexIncentivizedProvider.this.incentivizedProviderShowListener.get(getZoneID());
            // The listener is kept here so the later adWillClose or adFailedToDisplay can still
            // find and remove it.
            if(incentivizedProviderShowListener != null) {
                incentivizedProviderShowListener.onIncentivizedAdShown(getZoneID());
            }
        }
    };

    final KeywordStore keywordStore;

    public ZalveBexIncentivizedProvider(Activity activity, ZalveBexConfig zalveBexConfig, KeywordStore keywordStore) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_NETWORK_CONFIGURED);
        // The SDK is initialised once per provider. Callbacks go to fuseSDKListener, not to this
        // provider, although the provider also extends FuseSDKEmptyListener.
        FuseSDK.init(zalveBexConfig.getAppId(), activity, null, fuseSDKListener);
        this.keywordStore = keywordStore;
        // From here on, every keyword change reaches onKeywordStoreUpdate.
        this.keywordStore.addUpdateListener(this);
    }

    @Override
    public void loadIncentivized(Activity activity, String zoneID, IncentivizedProviderLoadListener incentivizedProviderLoadListener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_LOAD_REQUESTED);
        // The outcome arrives later through adAvailabilityResponse, which looks up the listener
        // stored on the next line.
        FuseSDK.preloadAdForZoneID(zoneID);
        incentivizedLoadListeners.put(zoneID, incentivizedProviderLoadListener);
    }

    @Override
    public void showIncentivized(Activity activity, String zoneID, IncentivizedProviderShowListener incentivizedProviderShowListener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Upsight, AdType.INCENTIVIZED, EventType.AD_DISPLAY_REQUESTED);
        // Stored before the zone is recorded and the ad is shown, so that the show callbacks can
        // find it.
        this.incentivizedProviderShowListener.put(zoneID, incentivizedProviderShowListener);

        // Only one zone is tracked. A second show before the first ad closes replaces it, and
        // later callbacks then go to the second zone's listener.
        fuseSDKListener.setZoneID(zoneID);
        FuseSDK.showAdForZoneID(zoneID, null);
    }

    @Override
    public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener incentivizedInvalidationListener) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry.
        if(!incentivizedInvalidationListeners.contains(incentivizedInvalidationListener)) {
            incentivizedInvalidationListeners.add(incentivizedInvalidationListener);
        }
    }

    @Override
    public void invalidateIncentivized() {
        for(IncentivizedInvalidationListener listener : incentivizedInvalidationListeners) {
            listener.onIncentivizedInvalidated(this);
        }
    }

    @Override
    public boolean isIncentivizedReady(String zoneID) {
        // Asks the SDK directly; the stored listener maps play no part in the answer.
        return FuseSDK.isAdAvailableForZoneID(zoneID);
    }

    @Override
    public AdNetwork network() {
        return AdNetwork.Upsight;
    }

    /**
     * The checks are independent substring tests, apart from the exact "userId" match. A key
     * containing several of these words runs each matching setter, and any key containing "age",
     * such as "usage", reaches setAge.
     */
    @Override
    public void onKeywordStoreUpdate(String key) {
        if("userId".equals(key)) {
            setUserId();
        }

        if(key.contains("birthday")) {
            setBirthday(key);
        }

        if(key.contains("age")) {
            setAge(key);
        }

        if(key.contains("gender")) {
            setGender(key);
        }

        if(key.contains("locationTracking")) {
            setLocationTracking(key);
        }
    }

    private void setUserId() {
        // Reads the fixed "userId" entry; a null value leaves the SDK unchanged.
        String userId = keywordStore.getString("userId");
        if(userId != null) {
            FuseSDK.setRewardedVideoUserID(userId);
        }
    }

    private void setBirthday(String key) {
        String birthdayString = keywordStore.getString(key);
        if(birthdayString != null) {
            // Expected form is "network:yyyy-mm-dd". For example, "upsight:1990-04-12" splits into
            // ["upsight", "1990-04-12"], then into tokens 1990, 4 and 12, which gives
            // registerBirthday(1990, 4, 12). Values with another prefix are ignored.
            String[] vals = birthdayString.split(":");
            if(vals.length >= 2) {
                String networkString = vals[0];
                String dateTow = vals[1];
                if(networkString.equalsIgnoreCase("upsight")) {
                    String[] tokens = dateTow.split("-");
                    // A date with other than three parts is skipped without a log entry; only
                    // non-numeric parts log a warning.
                    if(tokens.length == 3) {
                        try {
                            int year = Integer.parseInt(tokens[0]);
                            int month = Integer.parseInt(tokens[1]);
                            int day = Integer.parseInt(tokens[2]);
                            FuseSDK.registerBirthday(year, month, day);
                        } catch (NumberFormatException e) {
                            Log.w("Upsight AGL", "Failed to parse birthday string: " + birthdayString);
                        }
                    }
                }
            }
        }
    }

    private void setAge(String key) {
        String ageString = keywordStore.getString(key);
        if(ageString != null) {
            // For example, "upsight:25" registers age 25, and "upsight:abc" only logs a warning;
            // segments after the second colon are ignored.
            String[] vals = ageString.split(":");
            if(vals.length >= 2) {
                String networkString = vals[0];
                String dateTow = vals[1];
                if(networkString.equalsIgnoreCase("upsight")) {
                    try {
                        int age = Integer.parseInt(dateTow);
                        FuseSDK.registerAge(age);
                    } catch (NumberFormatException e) {
                        Log.w("Upsight AGL", "Failed to parse age string: " + ageString);
                    }
                }
            }
        }
    }

    private void setGender(String key) {
        String genderString = keywordStore.getString(key);
        if(genderString != null) {
            // 3 is the fallback for any value other than "upsight:m" or "upsight:f", matched
            // case-insensitively. Unlike birthday and age, a non-null value with another prefix
            // still registers a gender, using this fallback.
            int valueOfGender = 3;
            if(genderString.equalsIgnoreCase("upsight:m")) {
                valueOfGender = 1;
            } else if(genderString.equalsIgnoreCase("upsight:f")) {
                valueOfGender = 2;
            }

            FuseSDK.registerGender(Gender.fromValue(valueOfGender));
        }
    }

    private void setLocationTracking(String key) {
        String locationTracking = keywordStore.getString(key);

        // The value is read but not passed on to the SDK
        boolean locationTrackingBool = !locationTracking.equalsIgnoreCase("upsight:false");
    }
}
