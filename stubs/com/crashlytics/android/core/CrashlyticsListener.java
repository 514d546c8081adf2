// Stand-in for Fabric Crashlytics (its crash reporting service can't be had here): told when the
// app's previous run ended in a crash.
package com.crashlytics.android.core;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
