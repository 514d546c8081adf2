// Stand-in for the Open Measurement SDK (IAB's viewability measurement, in the copy the CloudX SDK
// bundles; a measurement service is not rebuilt here, see README): activation only.
package com.iab.omid.library.cloudxio;

import android.content.Context;
import android.util.Log;

public final class Omid {
    private static volatile boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (!active) Log.i("OMID", "activated for " + context.getPackageName());
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
