// Stand-in for InMobi's ad SDK (ad networks are not rebuilt here; see README): its start, answered
// on the main looper after a short delay (success for a non-empty account id, the SDK's error
// otherwise), and its log level, kept and printed.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.StandInAd;

public final class InMobiSdk {
    public enum LogLevel {
        ERROR, DEBUG
    }

    private static boolean initialized;
    private static LogLevel logLevel = LogLevel.ERROR;

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
        StandInAd.log("InMobi", "log level " + logLevel);
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        StandInAd.log("InMobi", "init account=" + accountId + " consent=" + consent);
        StandInAd.later(() -> {
            if (accountId.isEmpty()) {
                listener.onInitializationComplete(new Error("Account id cannot be empty"));
            } else {
                initialized = true;
                listener.onInitializationComplete(null);
            }
        });
    }

    public static String getVersion() {
        return "11.3.0";
    }
}
