/*
 * Forwards crash reporting calls from Unity to Crashlytics, and tells Unity when the previous run
 * of the app ended in a crash. Each public method fetches the Crashlytics singleton, reads its
 * core field, and hands that core to a matching wrapper; every wrapper checks
 * DexBridge.isSDKEnabled, times the real call with StartTimeStats, and only then makes it. The
 * class keeps no mutable state of its own, so the setters and logging methods act on whatever kit
 * Crashlytics.getInstance returns, the one initializeCrashlytics builds and passes to fabricWith.
 * When the SDK is disabled, getters return DexBridge.generateEmptyObject results (null for the
 * constructor) and void wrappers return early.
 */
package com.cydero.crashlytics;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.core.CrashlyticsListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class CrashlyticsHelper {

    /**
     * Name of the Unity GameObject that UnitySendMessage targets; it has to match an object in the
     * running Unity scene or the crash notice finds no receiver.
     */
    private static final String UNITY_MESSAGE_RECEIVER = "CrashReporter";
    private static final String TAG = "CrashlyticsHelper";

    /**
     * Builds the kit, attaches the listener, then registers the kit with the current Unity
     * activity. Any Exception along the way is logged under TAG and swallowed, so the Unity caller
     * never sees the failure; Errors are not caught.
     */
    public static void initializeCrashlytics() {
        try {
          Log.d(TAG, "Called initializeCrashlytics");

          // Crashlytics invokes this callback when it finds that the previous execution crashed,
          // and the callback only relays that fact to Unity.
          CrashlyticsListener crashlyticsListener = new CrashlyticsListener() {
              @Override
              public void crashlyticsDidDetectCrashDuringPreviousExecution() {
                  // The third argument carries no data, so the Unity side learns only that a crash
                  // happened, through the HandleAndroidCrashReported method on the CrashReporter
                  // object.
                  UnityPlayer.UnitySendMessage(UNITY_MESSAGE_RECEIVER, "HandleAndroidCrashReported", "");
              }
          };

          // Returns null when the SDK is disabled; the setListener wrapper below runs the same
          // check and returns before it would dereference that null.
          Crashlytics crashlyticsKit = safedk_Crashlytics_init_69a59fe9a4121637a49f219f15c1d509();
          // Set before the kit is handed to fabricWith, so the kit already carries the listener
          // when it is registered.
          safedk_Crashlytics_setListener_b5024533256ae154ee2c74fc462d06cc(crashlyticsKit, crashlyticsListener);
          // UnityPlayer.currentActivity is the activity hosting the Unity player, used here as the
          // context for registration.
          SpecialsBridge.fabricWith(UnityPlayer.currentActivity, crashlyticsKit);

        } catch (Exception e) {
            Log.e(TAG, "Failed to build Crashlytics instance", e);
        }
    }

    /**
     * Adds a line to the Crashlytics log through the chain getInstance, then core, then log. The
     * debug line below is written even when the SDK is disabled, because the wrappers return
     * quietly instead of throwing.
     */
    public static void customLog(String message) {
        safedk_CrashlyticsCore_log_929cd246d8ffd0d0f7714ae4a4724a5b(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), message);

        Log.d(TAG, "Called CustomLog");
    }

    /**
     * Attaches a string key and value to Crashlytics reports, following the same three-step chain
     * as customLog.
     */
    public static void setString(String key, String value) {
      safedk_CrashlyticsCore_setString_238745ad1f75304bd9251ec4886fb68c(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

      Log.d(TAG, "Called setString");
    }

    /**
     * Typed counterpart of setString for booleans; the value keeps its Java type all the way to
     * CrashlyticsCore.setBool.
     */
    public static void setBool(String key, boolean value) {
        safedk_CrashlyticsCore_setBool_604799cf12a44ffb362f95ba8c46a55f(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

        Log.d(TAG, "Called setBool");
    }

    /**
     * Passes a double through the same chain; no conversion happens here.
     */
    public static void setDouble(String key, double value) {
        safedk_CrashlyticsCore_setDouble_6fe32e32d5bdd53180310efb8ce4b35a(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

        Log.d(TAG, "Called setDouble");
    }

    /**
     * Float variant; it reaches CrashlyticsCore.setFloat unchanged, not widened to double.
     */
    public static void setFloat(String key, float value) {
        safedk_CrashlyticsCore_setFloat_78f3bc191632692686c7084b58d1f995(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

        Log.d(TAG, "Called setFloat");
    }

    /**
     * Int variant of the custom key setters, routed through the same enable check and timing as
     * the others.
     */
    public static void setInt(String key, int value) {
        safedk_CrashlyticsCore_setInt_796d13e36ce2bbef27e4152ae00011f9(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

        Log.d(TAG, "Called setInt");
    }

    /**
     * Long variant; values beyond the int range are passed as is.
     */
    public static void setLong(String key, long value) {
        safedk_CrashlyticsCore_setLong_092059e58943ad7800ce0f8be9e6973c(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), key, value);

        Log.d(TAG, "Called setLong");
    }

    /**
     * Sets the user identifier that Crashlytics records with reports.
     */
    public static void setUserId(String identifier) {
        safedk_CrashlyticsCore_setUserIdentifier_0879f2da716aa450a63dcda32f768ad6(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), identifier);

        Log.d(TAG, "Called setUserId");
    }

    /**
     * Sets the user name recorded with reports; same chain and disabled behaviour as the other
     * setters.
     */
    public static void setUserName(String name) {
        safedk_CrashlyticsCore_setUserName_2403238217ca67ff1b6f144be3010227(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), name);

        Log.d(TAG, "Called setUserName");
    }

    /**
     * Sets the user email recorded with reports; same chain and disabled behaviour as the other
     * setters.
     */
    public static void setUserEmail(String email) {
        safedk_CrashlyticsCore_setUserEmail_86b0607eccd2fb3f203ce51fe2d63009(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()), email);

        Log.d(TAG, "Called setUserEmail");
    }

    /**
     * Asks Crashlytics to force a crash. The log is written first: if the crash goes through, a
     * line placed after the call would never run. When the SDK is disabled the wrapper returns and
     * nothing crashes.
     */
    public static void unityCrash() {
        Log.d(TAG, "Called crashlyticsCrash");

        safedk_CrashlyticsCore_crash_8d256ca0214dd034c549f7d20f779481(safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27()));
    }

    // Recurses until the stack overflows, producing a genuine Java crash.
    public static void realJavaCrash() {
        // Runs once per frame, so logcat receives one line for every recursion level until the
        // StackOverflowError ends the thread.
        Log.d(TAG, "Called realCrash");

		realJavaCrash();
    }

    // The wrappers below route each Crashlytics call through SafeDK, skipping it when the SDK is disabled.

    public static void safedk_CrashlyticsCore_crash_8d256ca0214dd034c549f7d20f779481(CrashlyticsCore core) {
        // Logged before the enable check, so each attempted call shows up in the SafeDK log even
        // when it is skipped. The quoted text is a JVM method descriptor: here ()V means no
        // arguments and a void result.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->crash()V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // The same descriptor string is passed to startMeasure and stopMeasure; keep the two
        // identical when editing any wrapper.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/core/CrashlyticsCore;->crash()V");
        // If this call throws, as a forced crash does, stopMeasure below is never reached, since
        // there is no finally block.
        core.crash();
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->crash()V");
    }

    /**
     * In the descriptor, (Ljava/lang/String;)V reads as one String parameter and a void result.
     */
    public static void safedk_CrashlyticsCore_log_929cd246d8ffd0d0f7714ae4a4724a5b(CrashlyticsCore core, String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->log(Ljava/lang/String;)V");
        core.log(message);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->log(Ljava/lang/String;)V");
    }

    /**
     * Descriptor letter Z stands for boolean, so setBool(Ljava/lang/String;Z)V takes a String key
     * and a boolean value.
     */
    public static void safedk_CrashlyticsCore_setBool_604799cf12a44ffb362f95ba8c46a55f(CrashlyticsCore core, String key,
            boolean value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setBool(Ljava/lang/String;Z)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setBool(Ljava/lang/String;Z)V");
        core.setBool(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setBool(Ljava/lang/String;Z)V");
    }

    /**
     * Descriptor letter D stands for double.
     */
    public static void safedk_CrashlyticsCore_setDouble_6fe32e32d5bdd53180310efb8ce4b35a(CrashlyticsCore core, String key,
            double value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setDouble(Ljava/lang/String;D)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setDouble(Ljava/lang/String;D)V");
        core.setDouble(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setDouble(Ljava/lang/String;D)V");
    }

    /**
     * Descriptor letter F stands for float.
     */
    public static void safedk_CrashlyticsCore_setFloat_78f3bc191632692686c7084b58d1f995(CrashlyticsCore core, String key,
            float value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setFloat(Ljava/lang/String;F)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setFloat(Ljava/lang/String;F)V");
        core.setFloat(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setFloat(Ljava/lang/String;F)V");
    }

    public static void safedk_CrashlyticsCore_setInt_796d13e36ce2bbef27e4152ae00011f9(CrashlyticsCore core, String key,
            int value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setInt(Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setInt(Ljava/lang/String;I)V");
        core.setInt(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setInt(Ljava/lang/String;I)V");
    }

    /**
     * Descriptor letter J stands for long; it is the one primitive whose letter differs from its
     * name's initial.
     */
    public static void safedk_CrashlyticsCore_setLong_092059e58943ad7800ce0f8be9e6973c(CrashlyticsCore core, String key,
            long value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setLong(Ljava/lang/String;J)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setLong(Ljava/lang/String;J)V");
        core.setLong(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setLong(Ljava/lang/String;J)V");
    }

    /**
     * Both parameters are Strings, hence the two Ljava/lang/String; entries in the descriptor.
     */
    public static void safedk_CrashlyticsCore_setString_238745ad1f75304bd9251ec4886fb68c(CrashlyticsCore core, String key,
            String value) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setString(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setString(Ljava/lang/String;Ljava/lang/String;)V");
        core.setString(key, value);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setString(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Wraps setUserEmail. Disabled means the email is silently dropped, with only the SafeDK debug
     * line left as a trace.
     */
    public static void safedk_CrashlyticsCore_setUserEmail_86b0607eccd2fb3f203ce51fe2d63009(CrashlyticsCore core,
            String email) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setUserEmail(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setUserEmail(Ljava/lang/String;)V");
        core.setUserEmail(email);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setUserEmail(Ljava/lang/String;)V");
    }

    /**
     * Wraps setUserIdentifier, the call behind the public setUserId.
     */
    public static void safedk_CrashlyticsCore_setUserIdentifier_0879f2da716aa450a63dcda32f768ad6(CrashlyticsCore core,
            String identifier) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setUserIdentifier(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setUserIdentifier(Ljava/lang/String;)V");
        core.setUserIdentifier(identifier);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setUserIdentifier(Ljava/lang/String;)V");
    }

    /**
     * Wraps setUserName with the same check, timing and pass-through as the other single-argument
     * wrappers.
     */
    public static void safedk_CrashlyticsCore_setUserName_2403238217ca67ff1b6f144be3010227(CrashlyticsCore core,
            String name) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/core/CrashlyticsCore;->setUserName(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/core/CrashlyticsCore;->setUserName(Ljava/lang/String;)V");
        core.setUserName(name);
        stats.stopMeasure("Lcom/crashlytics/android/core/CrashlyticsCore;->setUserName(Ljava/lang/String;)V");
    }

    /**
     * Unlike the void wrappers, this one must return something when disabled, so it returns what
     * DexBridge.generateEmptyObject yields for the Crashlytics descriptor rather than calling the
     * SDK.
     */
    public static Crashlytics safedk_Crashlytics_getInstance_c2e21fa181f063ff2d523dc91af97e27() {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->getInstance()Lcom/crashlytics/android/Crashlytics;");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return (Crashlytics) DexBridge.generateEmptyObject("Lcom/crashlytics/android/Crashlytics;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->getInstance()Lcom/crashlytics/android/Crashlytics;");
        // Only reached when enabled; the result is returned as is, with no null check here.
        Crashlytics crashlytics = Crashlytics.getInstance();
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->getInstance()Lcom/crashlytics/android/Crashlytics;");
        return crashlytics;
    }

    /**
     * Constructor wrapper. The descriptor <init>()V names the no-argument constructor. When
     * disabled it returns null, not an empty object, so callers must cope with null;
     * initializeCrashlytics hands it to the setListener wrapper, which returns early under the
     * same check.
     */
    public static Crashlytics safedk_Crashlytics_init_69a59fe9a4121637a49f219f15c1d509() {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;-><init>()V");
        Crashlytics crashlytics = new Crashlytics();
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;-><init>()V");
        return crashlytics;
    }

    /**
     * Wraps Crashlytics.setListener; the listener is passed through unchanged.
     */
    public static void safedk_Crashlytics_setListener_b5024533256ae154ee2c74fc462d06cc(Crashlytics crashlytics,
            CrashlyticsListener listener) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->setListener(Lcom/crashlytics/android/core/CrashlyticsListener;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->setListener(Lcom/crashlytics/android/core/CrashlyticsListener;)V");
        crashlytics.setListener(listener);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->setListener(Lcom/crashlytics/android/core/CrashlyticsListener;)V");
    }

    /**
     * Field wrapper: the descriptor after the arrow names the field core and its type, not a
     * method. Because the enable check comes before the field read, a disabled SDK never reads
     * core from the object returned by the getInstance wrapper.
     */
    public static CrashlyticsCore safedk_getField_CrashlyticsCore_core_e0014a470254b906775ce1f362625916(Crashlytics crashlytics) {
        Logger.d("Crashlytics|SafeDK: Field> Lcom/crashlytics/android/Crashlytics;->core:Lcom/crashlytics/android/core/CrashlyticsCore;");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return (CrashlyticsCore) DexBridge.generateEmptyObject("Lcom/crashlytics/android/core/CrashlyticsCore;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->core:Lcom/crashlytics/android/core/CrashlyticsCore;");
        // Reads the public core field directly; every public method above depends on this value to
        // reach CrashlyticsCore.
        CrashlyticsCore core = crashlytics.core;
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->core:Lcom/crashlytics/android/core/CrashlyticsCore;");
        return core;
    }
}
