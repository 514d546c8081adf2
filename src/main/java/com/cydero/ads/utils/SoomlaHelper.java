/*
 * Sets up Soomla Traceback for a Unity game. init builds a SoomlaConfig through a builder, starts
 * the shared SoomlaTraceback instance on the current Unity activity, then withdraws user consent;
 * setUserId later switches the user on that same instance. Every SDK call goes through a static
 * wrapper that logs it, checks SafeDK's switch for the "com.soomla" package, and wraps the call in
 * StartTimeStats start and stop marks keyed by the method's JVM descriptor. When the switch is
 * off, each wrapper returns null or nothing before touching its arguments, so the nulls that init
 * and setUserId pass along are never dereferenced.
 */
package com.cydero.ads.utils;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;
import com.unity3d.player.UnityPlayer;

public class SoomlaHelper {

  /**
   * A compile-time constant and the only key init ever hands to initialize, so changing the key
   * means editing this line.
   */
  private static final String WOF_APP_KEY = "YOUR_SOOMLA_APP_KEY";

    /**
     * Reads UnityPlayer.currentActivity at call time, so Traceback receives whichever activity is
     * current at that moment. The steps run in a fixed order: create builder, set options, build,
     * initialize, then consent.
     */
    public static void init(String userId) {

        SoomlaConfig.Builder configBuilder = newConfigBuilder();

        // Version validation is turned off before build. The builder returned by the wrapper is
        // discarded, and the local reference keeps being used.
        setConfigValidateVersions(configBuilder, false);

        // A null or empty id, for example init(""), means the builder gets no setUserId call at
        // all.
        if (userId != null && !userId.isEmpty()) {
           setConfigUserId(configBuilder, userId);
        }
        // With the SDK off this config is null, but initializeTraceback then returns early as
        // well, so the null is never read.
        SoomlaConfig config = buildConfig(configBuilder);

        // The instance is fetched again through the wrapper rather than cached, here and in the
        // consent call below.
        initializeTraceback(getTraceback(), UnityPlayer.currentActivity, WOF_APP_KEY, config);

      // Consent is withdrawn on the instance only after initialize has run on it.
      setTracebackUserConsent(getTraceback(), false);
    }

    /**
     * Does not check that init has run. It looks up the instance and passes id straight to
     * changeUserId, and unlike init it does not filter out null or empty ids.
     */
    public static void setUserId(String id) {
      changeTracebackUserId(getTraceback(), id);
    }

    // The wrappers below run a Soomla call only while SafeDK has the SDK enabled, and time it.

    public static SoomlaConfig buildConfig(SoomlaConfig.Builder builder) {
        // The log line comes before the enabled check, so every wrapper call is logged even when
        // the SDK is off and nothing else happens.
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaConfig$Builder;->build()Lcom/soomla/traceback/SoomlaConfig;");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return null;
        }
        // StartTimeStats is a shared singleton. startMeasure gets the package plus the descriptor,
        // while stopMeasure gets only the descriptor, so keep the two descriptor strings identical
        // when editing a wrapper.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla",
                "Lcom/soomla/traceback/SoomlaConfig$Builder;->build()Lcom/soomla/traceback/SoomlaConfig;");
        SoomlaConfig config = builder.build();
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaConfig$Builder;->build()Lcom/soomla/traceback/SoomlaConfig;");
        return config;
    }

    /**
     * Creates a new builder on each call. It is the first wrapper init calls, so with the SDK off
     * the whole chain starts from null.
     */
    public static SoomlaConfig.Builder newConfigBuilder() {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaConfig$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla", "Lcom/soomla/traceback/SoomlaConfig$Builder;-><init>()V");
        SoomlaConfig.Builder builder = new SoomlaConfig.Builder();
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaConfig$Builder;-><init>()V");
        return builder;
    }

    /**
     * Returns whatever the builder's setUserId returns; init ignores that value.
     */
    public static SoomlaConfig.Builder setConfigUserId(SoomlaConfig.Builder builder, String userId) {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaConfig$Builder;->setUserId(Ljava/lang/String;)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla",
                "Lcom/soomla/traceback/SoomlaConfig$Builder;->setUserId(Ljava/lang/String;)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        SoomlaConfig.Builder result = builder.setUserId(userId);
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaConfig$Builder;->setUserId(Ljava/lang/String;)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        return result;
    }

    /**
     * Same pattern as setConfigUserId but with a boolean option; init passes false.
     */
    public static SoomlaConfig.Builder setConfigValidateVersions(SoomlaConfig.Builder builder, boolean validate) {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaConfig$Builder;->setValidateVersions(Z)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla",
                "Lcom/soomla/traceback/SoomlaConfig$Builder;->setValidateVersions(Z)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        SoomlaConfig.Builder result = builder.setValidateVersions(validate);
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaConfig$Builder;->setValidateVersions(Z)Lcom/soomla/traceback/SoomlaConfig$Builder;");
        return result;
    }

    /**
     * When the SDK is off it returns before using traceback, which keeps setUserId from
     * dereferencing the null that getTraceback returned.
     */
    public static void changeTracebackUserId(SoomlaTraceback traceback, String userId) {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaTraceback;->changeUserId(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla", "Lcom/soomla/traceback/SoomlaTraceback;->changeUserId(Ljava/lang/String;)V");
        traceback.changeUserId(userId);
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaTraceback;->changeUserId(Ljava/lang/String;)V");
    }

    /**
     * Returns SoomlaTraceback's singleton, or null when the SDK is off; init and setUserId look it
     * up through here on every use.
     */
    public static SoomlaTraceback getTraceback() {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaTraceback;->getInstance()Lcom/soomla/traceback/SoomlaTraceback;");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla",
                "Lcom/soomla/traceback/SoomlaTraceback;->getInstance()Lcom/soomla/traceback/SoomlaTraceback;");
        SoomlaTraceback traceback = SoomlaTraceback.getInstance();
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaTraceback;->getInstance()Lcom/soomla/traceback/SoomlaTraceback;");
        return traceback;
    }

    /**
     * Passes activity, key and config through unchanged; with the SDK off it returns before
     * reading any of them.
     */
    public static void initializeTraceback(SoomlaTraceback traceback, Activity activity, String appKey,
            SoomlaConfig config) {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaTraceback;->initialize(Landroid/app/Activity;Ljava/lang/String;Lcom/soomla/traceback/SoomlaConfig;)V");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla",
                "Lcom/soomla/traceback/SoomlaTraceback;->initialize(Landroid/app/Activity;Ljava/lang/String;Lcom/soomla/traceback/SoomlaConfig;)V");
        traceback.initialize(activity, appKey, config);
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaTraceback;->initialize(Landroid/app/Activity;Ljava/lang/String;Lcom/soomla/traceback/SoomlaConfig;)V");
    }

    /**
     * init calls this with false immediately after initializing the instance.
     */
    public static void setTracebackUserConsent(SoomlaTraceback traceback, boolean consent) {
        Logger.d("Soomla|SafeDK: Call> Lcom/soomla/traceback/SoomlaTraceback;->setUserConsent(Z)V");
        if (!DexBridge.isSDKEnabled("com.soomla")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.soomla", "Lcom/soomla/traceback/SoomlaTraceback;->setUserConsent(Z)V");
        traceback.setUserConsent(consent);
        instance.stopMeasure("Lcom/soomla/traceback/SoomlaTraceback;->setUserConsent(Z)V");
    }
}
