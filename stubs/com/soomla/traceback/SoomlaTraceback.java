// Stand-in for Soomla Traceback (an ad-analytics service that can't be had here): holds the app
// key, user and consent it is given, and logs each change; it reports nothing anywhere.
package com.soomla.traceback;

import android.app.Activity;
import android.util.Log;

public class SoomlaTraceback {
    private static final SoomlaTraceback instance = new SoomlaTraceback();
    private String appKey;
    private String userId;
    private boolean userConsent;

    public static SoomlaTraceback getInstance() {
        return instance;
    }

    public synchronized void initialize(Activity activity, String appKey, SoomlaConfig config) {
        this.appKey = appKey;
        this.userId = config.userId;
        Log.d("SoomlaTraceback", "initialized for " + appKey + " on " + activity + ", user " + userId);
    }

    public synchronized void setUserConsent(boolean consent) {
        userConsent = consent;
        Log.d("SoomlaTraceback", "user consent " + consent);
    }

    public synchronized void changeUserId(String userId) {
        this.userId = userId;
        Log.d("SoomlaTraceback", "user " + userId);
    }
}
