/*
 * Each intent either deletes or fetches the GCM instance token, using the sender ID read from a
 * string resource named gcm_defaultSenderId. A fetched token is kept in a static field, readable
 * through getGcmToken, and is also sent to the Unity "CyderoPlatform" object. The intents sent by
 * setUnityReady and deleteGcmToken are handled one at a time on the service's worker thread.
 */
package com.cydero.unity;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class UnityGcmRegistrationIntentService extends IntentService {
    private static final String TAG = "CyderoGcmRegService";
    /**
     * Stays null until a fetch succeeds; the delete branch never changes it, so getGcmToken keeps
     * returning the last fetched value after a delete.
     */
    private static String gcmToken;
    public UnityGcmRegistrationIntentService() {
        super(TAG);
    }

    public static String getGcmToken() {
        return gcmToken;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra defaults to false, so any intent without "deleteToken", such as the one
        // setUnityReady starts, asks for a token.
        if (intent.getBooleanExtra("deleteToken", false)) {
            Log.i(TAG, "Deleting GCM token...");
            // initialize the InstanceID and delete the token, rather than requesting it
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                String gcmSenderId;
                int resourceID = getResources().getIdentifier("gcm_defaultSenderId", "string", getPackageName());
                // getIdentifier returns 0 when the resource does not exist, and then the method
                // only logs.
                if (resourceID == 0)
                {
                    Log.e(TAG, "Resources from values.xml are missing - the SDK isn't configured properly - failed to find gcm_defaultSenderId");
                }
                else
                {
                    gcmSenderId = getResources().getString(resourceID);
                    Log.d(TAG, "Deleting GCM token with gcmSenderId = [" + gcmSenderId + "]...");
                    if (gcmSenderId != null) {
                        instanceID.deleteToken(gcmSenderId, "GCM");
                        Log.i(TAG, "GCM token deleted");
                    }
                }
            } catch (Exception ex) {
                Log.w(TAG, "Failed to delete GCM token", ex);
            }
        } else {
            Log.i(TAG, "Registering with GCM...");
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                String gcmSenderId;
                int resourceID = getResources().getIdentifier("gcm_defaultSenderId", "string", getPackageName());
                if (resourceID == 0) {
                    Log.e(TAG, "Resources from values.xml are missing - the SDK isn't configured properly - failed to find gcm_defaultSenderId");
                } else {
                    gcmSenderId = getResources().getString(resourceID);
                    Log.d(TAG, "Getting GCM token with gcmSenderId = [" + gcmSenderId + "]...");
                    if (gcmSenderId != null) {
                        // The field is assigned only after getToken returns, so if getToken
                        // throws, the old token stays and Unity is not sent a message.
                        gcmToken = instanceID.getToken(gcmSenderId, "GCM");
                        Log.i(TAG, "GCM registration token received");
                        // Notify Unity of the push token
                        UnitySupport.invokeSendMessage("CyderoPlatform",
                                "HandleNativePushTokenReceived", gcmToken);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged, so the caller sees no error.
                Log.d(TAG, "Failed to complete token refresh", e);
            }
        }
    }
}
