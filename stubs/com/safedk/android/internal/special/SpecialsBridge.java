// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): starts Fabric kits as Fabric.with
// does.
package com.safedk.android.internal.special;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class SpecialsBridge {
    public static void fabricWith(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            if (kit != null) {
                kit.start(context.getApplicationContext());
            }
        }
    }
}
