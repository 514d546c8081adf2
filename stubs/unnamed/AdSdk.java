// Stand-in for the Nefta SDK's core (Nefta, an ad-insights service that is not rebuilt here; see
// ../com/applovin/mediation/adapters/NeftaMediationAdapter.java): the user's consent and the
// interstitial and rewarded logic that the app sets (1 unset, 2 optimized, 3 not), and once
// started, what it has learned (cache), its timer, stored preferences and executor.
package unnamed;

import android.content.SharedPreferences;

import java.util.Timer;
import java.util.concurrent.Executor;

import standin.StandInAd;

public class AdSdk {
    public static boolean hasUserConsent;
    public static AdSdk instance;
    public static boolean debugLogsEnabled;
    public static int interstitialLogic = 1;
    public static int rewardedLogic = 1;

    public final SdkCache cache = new SdkCache();
    public Timer timer;
    public final SharedPreferences.Editor preferencesEditor;
    public final Executor executor = StandInAd::later;

    public AdSdk(SharedPreferences.Editor preferencesEditor) {
        this.preferencesEditor = preferencesEditor;
    }

    public static void log(String message) {
        if (debugLogsEnabled) StandInAd.log("Nefta", message);
    }

    public static void logWarning(String message) {
        StandInAd.log("Nefta", "warning: " + message);
    }
}
