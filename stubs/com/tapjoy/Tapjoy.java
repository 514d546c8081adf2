// Stand-in for the Tapjoy SDK's public facade (Tapjoy is an ad network, not rebuilt here; see
// ../shared/ads-conventions.md): connect answers on the main looper, success for a non-empty SDK
// key, and each call that would reach Tapjoy prints one line; privacy values set before connect are
// written to Tapjoy's preferences when connect gives the context. Its core state is held in the
// stand-ins of Tapjoy's internals that the game's mediators call (unnamed.ConnectionState,
// ConsentState, SdkCore).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

import standin.StandInAd;
import unnamed.ConnectListener;
import unnamed.ConnectionState;
import unnamed.ConsentState;
import unnamed.PreferencesStore;

public class Tapjoy {
    static final String NETWORK = "Tapjoy";
    private static String userId;

    /** Takes the core listener, which TJConnectListener extends; the user id may come as TJC_OPTION_USER_ID. */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, ConnectListener listener) {
        Object user = flags.get("TJC_OPTION_USER_ID");
        StandInAd.log(NETWORK, "connect key=" + sdkKey + " user=" + user);
        ConsentState consent = ConsentState.getInstance();
        consent.context = context.getApplicationContext();
        // Privacy values set before connect are written now that there is a context.
        PreferencesStore prefs = new PreferencesStore(consent.context, "tjcPrefrences");
        if (!TextUtils.isEmpty(consent.usPrivacy)) prefs.putString(consent.usPrivacy, "us_privacy");
        if (consent.gdpr != 0) prefs.putString(String.valueOf(consent.gdpr), "cgdpr");
        if (consent.belowConsentAge != 0) prefs.putString(String.valueOf(consent.belowConsentAge), "below_consent_age");
        StandInAd.later(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure(1, "SDK key is empty");
                return;
            }
            userId = (String) user;
            ConnectionState.getInstance().connected = true;
            listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return ConnectionState.getInstance().connected;
    }

    public static void setUserID(String id) {
        userId = id;
        StandInAd.log(NETWORK, "user id=" + userId);
    }

    public static void setDebugEnabled(boolean enabled) {
        StandInAd.log(NETWORK, "debug=" + enabled);
    }

    public static void onActivityStart(Activity activity) {
        StandInAd.log(NETWORK, "activity start " + activity.getLocalClassName());
    }

    public static void onActivityStop(Activity activity) {
        StandInAd.log(NETWORK, "activity stop " + activity.getLocalClassName());
    }

    public static void trackPurchase(String skuDetails, String signature, String receipt, String campaignId) {
        StandInAd.log(NETWORK, "track purchase " + skuDetails);
    }
}
