/*
 * Bridges a Unity app to the Tapjoy SDK. init connects with a user id flag, reports the result to
 * the mediator events listener, and applies the stored user tag once the connection succeeds. The
 * consent setters write into the shared ConsentState and, when it already holds a context, save
 * the value to the "tjcPrefrences" preferences. User id, tag and listener live in static fields,
 * so setMediatorEventsListener should run before init; otherwise connection failures reach no
 * listener. Offer wall calls go to OfferwallTapjoyMediator, and activity start and stop events go
 * to TaskRunner.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IOfferWallEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.tapjoy.offerwall.OfferwallTapjoyMediator;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityRunnable;
import unnamed.ConnectListener;
import unnamed.ConnectionState;
import unnamed.ConsentState;
import unnamed.ContextRunnable;
import unnamed.DeviceInfo;
import unnamed.HashCombiner;
import unnamed.PlacementError;
import unnamed.PreferencesStore;
import unnamed.SdkConnect;
import unnamed.SdkCore;
import unnamed.SdkLog;
import unnamed.StringRunnable;
import unnamed.TaskRunner;
import unnamed.UserTags;

public class TapjoyMediator extends EmptyActivityLifecycleCallbacks {
    private static IMediatorEventsListener tapjoyEventsListener;
    private static String userId;
    private static String userTag;

    public static IMediatorEventsListener getTapjoyEventsListener() {
        return tapjoyEventsListener;
    }

    public static String getUserTag() {
        return userTag;
    }

    /**
     * Builds the failure JSON from the mapped reason and the text "code: message", so code 5 with
     * message "timeout" gives "5: timeout". A null error gives an empty message.
     */
    public static String createJsonString(PlacementError error) {
        return AdFailureReason.createJsonString(getFailureReason(error), error == null ? "" : error.code + ": " + error.message);
    }

    /**
     * Maps a Tapjoy error to the corresponding AdFailureReason
     *
     * @param error Tapjoy error to map
     * @return Corresponding AdFailureReason for the Tapjoy error
     */
    private static AdFailureReason getFailureReason(PlacementError error) {
        // Null and non-null errors both map to UNSPECIFIED, so every failure JSON built here
        // carries that reason.
        if (error == null) {
            return AdFailureReason.UNSPECIFIED;
        }

        return AdFailureReason.UNSPECIFIED;
    }

    public static void init(String sdkKey, String userId, String userTag) {
        try {
            // Both values are stored before connecting, so the success callback can apply the tag.
            // They stay readable even if the connection fails.
            TapjoyMediator.userId = userId;
            TapjoyMediator.userTag = userTag;
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put("TJC_OPTION_USER_ID", TapjoyMediator.userId);
            Activity activity = UnityPlayer.currentActivity;
            ConnectListener connectListener = new ConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // Set user tag
                    setUserTag(getUserTag());
                    if (getTapjoyEventsListener() != null) {
                        getTapjoyEventsListener().OnInitializationSucceeded();
                    }
                }

                @Override
                public void onConnectFailure(int errorCode, String errorMessage) {
                    // Only the numeric code goes into the reported text, so code 3 is reported as
                    // "Tapjoy.connect errorCode: 3".
                    String error = String.format("Tapjoy.connect errorCode: %d", errorCode);
                    if (getTapjoyEventsListener() != null) {
                        getTapjoyEventsListener().OnInitializationFailure(error);
                    }
                }
            };
            // The status reset and the connect call happen together under the SdkConnect class
            // lock, so concurrent init calls cannot interleave them.
            synchronized (SdkConnect.class) {
                SdkCore tapjoy = SdkCore.instance;
                tapjoy.status = 0;
                tapjoy.connector.connect(activity, sdkKey, connectFlags, connectListener);
            }
        } catch (Exception e) {
            if (tapjoyEventsListener != null) {
                tapjoyEventsListener.OnInitializationFailure(e.getMessage());
            }
        }
    }

    public static void setDataSharingConsentStatus(String usPrivacy) {
        SdkCore.instance.getClass();
        ConsentState consentState = ConsentState.getInstance();

        // The value is kept in memory even when it is null or no context exists; only saving it
        // depends on those.
        consentState.usPrivacy = usPrivacy;

        if (consentState.context != null) {
            if (usPrivacy != null) {
                Context appContext = consentState.context;
                // An empty string removes the stored us_privacy key, and a non-empty value
                // overwrites it. Any null in the preferences chain ends the call without writing.
                if (usPrivacy.isEmpty()) {
                    SharedPreferences sharedPreferences = appContext.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE);
                    if (sharedPreferences == null) {
                        return;
                    }

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor == null) {
                        return;
                    }

                    SharedPreferences.Editor remove = editor.remove("us_privacy");
                    if (remove == null) {
                        return;
                    }

                    remove.apply();
                } else {
                    new PreferencesStore(appContext, "tjcPrefrences").putString(consentState.usPrivacy, "us_privacy");
                }
            }
        }
    }


    public static void setGdprConsentStatus(boolean gdprConsent) {
        SdkCore tapjoy = SdkCore.instance;

        tapjoy.getClass();

        ConsentState consentState = ConsentState.getInstance();
        int gdprState;
        // true maps to 2 and false to 1. HashCombiner.toStateString turns the int into text, which
        // is stored under "cgdpr" when a context exists.
        if (gdprConsent) {
            gdprState = 2;
        } else {
            gdprState = 1;
        }
        consentState.gdpr = gdprState;

        Context appContext = consentState.context;
        if (appContext != null) {

            new PreferencesStore(appContext, "tjcPrefrences").putString(HashCombiner.toStateString(consentState.gdpr), "cgdpr");
        }
    }

    public static void setIsAgeRestricted(boolean childDirected) {
        SdkCore tapjoy = SdkCore.instance;
        tapjoy.getClass();

        ConsentState consentState = ConsentState.getInstance();
        int belowConsentAgeState;
        // Same mapping as GDPR: true gives 2 and false gives 1, saved under "below_consent_age".
        if (childDirected) {
            belowConsentAgeState = 2;
        } else {
            belowConsentAgeState = 1;
        }
        consentState.belowConsentAge = belowConsentAgeState;

        Context appContext = consentState.context;
        if (appContext != null) {
            new PreferencesStore(appContext, "tjcPrefrences").putString(HashCombiner.toStateString(consentState.belowConsentAge), "below_consent_age");
        }

        Activity activity = UnityPlayer.currentActivity;

        tapjoy.getClass();
        String deviceInfoName = DeviceInfo.name;

        // The advertising opt-out flag mirrors childDirected and is written through the current
        // activity's preferences. It is skipped when no activity is available.
        SharedPreferences.Editor editor = null;
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();
            }
        }
        if (editor != null) {
            editor.putBoolean("optout_advertising_id", childDirected);
        }
        if (editor != null) {
            editor.apply();
        }

        boolean advertisingIdMissing = false;
        tapjoy.getClass();
        // Advertising id handling runs only once the SDK is connected. For child-directed users
        // the stored id is cleared; for others a background task is submitted when the id is
        // judged missing.
        if (ConnectionState.getInstance().connected) {
            if (!childDirected) {
                String advertisingId = DeviceInfo.advertisingId;
                if (advertisingId.length() == 0 || advertisingId.equals("00000000-0000-0000-0000-000000000000")) {
                    advertisingIdMissing = true;
                }
                if (advertisingIdMissing) {
                    // Without an activity the refresh task cannot be built, so the method returns
                    // and the id stays missing.
                    if (activity == null) {
                        return;
                    }

                    ExecutorService es = DeviceInfo.executor.getValue();
                    ContextRunnable task = new ContextRunnable(activity, 8);
                    es.submit(task);
                }
            } else {
                DeviceInfo.advertisingId = "";
            }
        }
    }

    public static void setMediatorEventsListener(IMediatorEventsListener tapjoyEventsListener) {
        TapjoyMediator.tapjoyEventsListener = tapjoyEventsListener;
    }

    public static void setOfferWallEventsListener(IOfferWallEventsListener offerWallEventsListener) {
        OfferwallTapjoyMediator.setOfferWallEventsListener(offerWallEventsListener);
    }

    /**
     * Set Tapjoy user ID for all Tapjoy requests.
     *
     * @param userId User ID to set for all Tapjoy requests
     */
    public static void setUserId(String userId) {
        // The id is stored even when not connected, but it reaches the SDK only through a task
        // submitted after a successful connection. A later init overwrites this field with its own
        // argument.
        TapjoyMediator.userId = userId;
        SdkCore tapjoy = SdkCore.instance;
        tapjoy.getClass();
        if (!ConnectionState.getInstance().connected) {
            SdkLog.error("Can not call setUserID because Tapjoy SDK has not successfully connected.");
            return;
        }
        ExecutorService executorService = tapjoy.executor;
        executorService.submit(new StringRunnable(userId, 4));
    }

    /**
     * Clears the current user tags and sets the given one.
     *
     * @param userTag User tag to set
     */
    public static void setUserTag(String userTag) {
        TapjoyMediator.userTag = userTag;
        SdkCore tapjoy = SdkCore.instance;
        tapjoy.getClass();
        String tag = UserTags.name;
        // Existing tags are cleared first, so a null or empty userTag leaves no tag set.
        UserTags.setTags(null);

        if (!TextUtils.isEmpty(userTag)) {
            HashSet set = UserTags.tags;
            // The set is written back only when add reports that it changed.
            if (set.add(userTag)) {
                UserTags.setTags(set);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Together with onActivityStopped, this passes each activity start and stop to TaskRunner
        // as an ActivityRunnable, each with its own code.
        TaskRunner.execute(new ActivityRunnable(activity, 1));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TaskRunner.execute(new ActivityRunnable(activity, 0));
    }
}
