// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): starts Fabric kits as Fabric.with
// does, and puts into a Hashtable.
package com.safedk.android.internal.special;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.Hashtable;

public class SpecialsBridge {
    public static void fabricWith(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            if (kit != null) {
                kit.start(context.getApplicationContext());
            }
        }
    }

    public static void hashtablePut(Hashtable<String, String> table, String key, String value) {
        table.put(key, value);
    }
}
