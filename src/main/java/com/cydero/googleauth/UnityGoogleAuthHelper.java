/*
 * Unity-facing entry points for fetching and refreshing the Google auth code. Each call hops to
 * the UI thread before calling GoogleAuthHelper, so the Handler it creates binds to the main
 * Looper. One static listener turns the results into UnitySendMessage calls on the bridge object.
 * The payload is token and email joined by a delimiter. The last token and email are kept in
 * static fields shared across calls.
 */
package com.cydero.googleauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cydero.OnRequestPermissionResultObservable;
import com.cydero.chat.helper.UnityHelper;
import com.unity3d.player.UnityPlayer;

public class UnityGoogleAuthHelper {
    /**
     * One listener instance serves every fetch and refresh, so _token and _email persist between
     * calls.
     */
    private static GoogleAuthHelper.TokenListener tokenListener = new GoogleAuthHelper.TokenListener() {
        @Override
        public void onGoogleAuthStarted() {
            // For now, no need to notify from Java-side.
        }

        @Override
        public void onToken(String token) {
            _token = token;
            // _email stays "" until onEmail runs, so token "abc" is sent as "abc,,".
            String params = String.format("%s%s%s", _token, _unityMsgDelimiter, _email);
            UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT,
                    UnityConstants.UNITY_GOOGLE_AUTH_TOKEN_RECEIVED_METHOD, params);
        }

        @Override
        public void onRefreshToken(String token) {
            _token = token;
            String params = String.format("%s%s%s", _token, _unityMsgDelimiter, _email);
            UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT,
                    UnityConstants.UNITY_GOOGLE_AUTH_TOKEN_REFRESHED_METHOD, params);
        }

        @Override
        public void onEmail(String email) {
            _email = email;
        }

        @Override
        public void onAccountPickerShown() {
            // For now, no need to notify from Java-side.
        }

        @Override
        public void onFailure() {
            // Failures from both fetch and refresh go to the "received" method with an empty
            // payload.
            UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT,
                    UnityConstants.UNITY_GOOGLE_AUTH_TOKEN_RECEIVED_METHOD, "");
        }
    };

    private static String _email = "";
    private static String _token = "";
    /**
     * Two commas separate token from email in the message.
     */
    private static final String _unityMsgDelimiter = ",,";

    public static <T extends Activity & OnRequestPermissionResultObservable> void getToken(final T activity) {
        // GoogleAuthHelper.getToken creates a Handler on the current thread, so running it on the
        // UI thread gives that Handler a Looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.getToken(activity, tokenListener);
            }
        });
    }

    public static <T extends Activity & OnRequestPermissionResultObservable> void refreshToken(final T activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.refreshToken(activity, tokenListener);
            }
        });
    }

    public static boolean isGooglePlayServicesAvailable(final Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int availabilityCheck = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts; any other status, such as an update being required, returns false.
        return (availabilityCheck == ConnectionResult.SUCCESS);
    }

}
