// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): logs each SDK's reads of the
// user's personal data through a ContentResolver; an SDK may read them while it is enabled.
package com.safedk.android.internal.partials;

import android.net.Uri;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PimBridge {
    /** Returns the code of the rule that governs the access; SafeDK's rules aren't here: 0. */
    public static int reportUserDataAccess(String sdkPackage, Uri uri, String api) {
        Logger.d(sdkPackage + " reads user data at " + uri + " through " + api);
        return 0;
    }

    public static boolean isPIMEnabled(String sdkPackage, int rule) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }
}
