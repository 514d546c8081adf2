// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): logs each thread an SDK starts.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class ThreadBridge {
    public static void sendThreadReport(String sdkPackage) {
        Logger.d(sdkPackage + " starts a thread");
    }
}
