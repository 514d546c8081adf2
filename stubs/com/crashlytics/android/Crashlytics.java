// Stand-in for Fabric Crashlytics (its crash reporting service can't be had here): the kit that
// Fabric starts, holding its core; getInstance answers the started kit.
package com.crashlytics.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.core.CrashlyticsListener;

public class Crashlytics {
    private static volatile Crashlytics started;

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return started;
    }

    public void setListener(CrashlyticsListener listener) {
        core.setListener(listener);
    }

    /** What Fabric.with does with the kit. */
    public void start(Context context) {
        started = this;
        core.start(context);
    }
}
