/*
 * Builds a checked exception carrying a type string and a message, with construction and type
 * access wrapped in SafeDK logging and timing for the com.adincube SDK. The public constructor
 * chains through two private overloads whose extra arguments are static helper calls, so logging
 * and starting the measurement happen before the superclass constructor runs. When DexBridge
 * reports the SDK disabled, the message becomes a fixed text and the type is left unset; getType
 * and setType likewise skip the field.
 */
package com.ogury.consent.manager.util.consent;

import kotlin.jvm.internal.Intrinsics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Class managing errors with consent
 */
public final class ConsentException extends Exception {

    /**
     * Stays null when the SDK was disabled at construction, until setType or setTypeInternal
     * assigns it.
     */
    private String type;

    /**
     * Exception definition
     *
     * @param type of exception
     * @param message message on the exception
     */
    public ConsentException(String type, String message) {
        // The helper's StartTimeStats result only selects the next overload; the log line is
        // written before any superclass work.
        this(type, message, logConstructorAndGetStats());
        // Runs after the whole chain, including Exception's constructor, so the measured span
        // covers construction.
        StartTimeStats.getInstance().stopMeasure("Lcom/ogury/consent/manager/util/consent/ConsentException;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    private ConsentException(String type, String message, StartTimeStats stats) {
        this(type, message, logConstructorAndStartMeasure());
    }

    // When the SDK is disabled the type stays unset and a fixed message is used.
    private ConsentException(String type, String message, boolean sdkEnabled) {
        // With the SDK enabled, a null type or message throws here before Exception is built; the
        // argument checks are skipped when disabled.
        super(sdkEnabled ? checkArguments(type, message) : "SafeDK: SDK com.adincube has been disabled");
        if (sdkEnabled) {
            this.type = type;
        }
    }

    private static StartTimeStats logConstructorAndGetStats() {
        Logger.d("AdinCube|SafeDK: Execution> Lcom/ogury/consent/manager/util/consent/ConsentException;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        return StartTimeStats.getInstance();
    }

    private static boolean logConstructorAndStartMeasure() {
        Logger.d("AdinCube|SafeDK: Execution> Lcom/ogury/consent/manager/util/consent/ConsentException;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.adincube|Lcom/ogury/consent/manager/util/consent/ConsentException;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    private static String checkArguments(String type, String message) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(message, "message");
        return message;
    }

    public final String getType() {
        Logger.d("AdinCube|SafeDK: Execution> Lcom/ogury/consent/manager/util/consent/ConsentException;->getType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.adincube")) {
            // Disabled SDK: the field is not read and the generated object is returned instead.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.adincube",
                "Lcom/ogury/consent/manager/util/consent/ConsentException;->getType()Ljava/lang/String;");
        String result = getTypeInternal();
        stats.stopMeasure("Lcom/ogury/consent/manager/util/consent/ConsentException;->getType()Ljava/lang/String;");
        return result;
    }

    public String getTypeInternal() {
        return type;
    }

    /**
     * The value is checked to be non-null before it is stored.
     */
    public void setTypeInternal(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        type = str;
    }

    public final void setType(String str) {
        Logger.d("AdinCube|SafeDK: Execution> Lcom/ogury/consent/manager/util/consent/ConsentException;->setType(Ljava/lang/String;)V");
        // Disabled SDK: the call does nothing and the stored type is kept.
        if (!DexBridge.isSDKEnabled("com.adincube")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.adincube",
                "Lcom/ogury/consent/manager/util/consent/ConsentException;->setType(Ljava/lang/String;)V");
        setTypeInternal(str);
        stats.stopMeasure("Lcom/ogury/consent/manager/util/consent/ConsentException;->setType(Ljava/lang/String;)V");
    }
}
