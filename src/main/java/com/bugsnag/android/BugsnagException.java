/*
 * Wraps an error so it can be written as a JSON error object, with a name, message, type and a
 * stack trace taken from real frames, from a list of maps, or from a wrapped throwable's own
 * output. Each public or package entry point logs the call, checks whether the SDK is enabled,
 * times the work with the shared StartTimeStats instance and then delegates to a matching
 * long-named worker method that holds the actual logic. Constructors run in three steps: a tracing
 * step, a step that starts the measurement only if the SDK is enabled, and a body that either sets
 * the fields or leaves them unset. The state set there and by the setters is read later by
 * toStream.
 */
package com.bugsnag.android;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * An exception used by Bugsnag to represent the current error.
 * <p>
 * When notifying Bugsnag of an exception you can specify custom errorClass, message and stacktrace
 * values using this class.
 */
public class BugsnagException extends Throwable implements JsonStream.Streamable {
    private static final long serialVersionUID = 5068182621179433346L;
    private String name;
    private String message;
    /**
     * Starts as "android" and is changed only through setType; toStream writes it as the "type"
     * field.
     */
    private String type = "android";
    /**
     * Stays null until setProjectPackages is called, and is passed to Stacktrace only when frames
     * come from getStackTrace().
     */
    private String[] projectPackages;
    /**
     * Non-null only after the list-of-maps constructor; when set, toStream builds the trace from
     * these maps instead of the Throwable stack trace.
     */
    private List<Map<String, Object>> customStackframes;
    /**
     * Set only when the wrapped throwable itself implements Streamable; toStream then hands the
     * whole output to it and writes none of this object's fields.
     */
    private JsonStream.Streamable streamable;

    BugsnagException(@NonNull String name, @NonNull String message, @NonNull List<Map<String, Object>> stacktrace) {
        // traceExecution must run inside the this(...) call because nothing may come before it;
        // the matching stopMeasure runs only after the private constructors have returned.
        this(name, message, stacktrace, traceExecution("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V");
    }

    public BugsnagException(@NonNull String name, @NonNull String message, @NonNull StackTraceElement[] stacktrace) {
        this(name, message, stacktrace, traceExecution("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V");
    }

    BugsnagException(@NonNull Throwable throwable) {
        this(throwable, traceExecution("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/Throwable;)V");
    }

    @NonNull
    public String safedk_BugsnagException_getName_b8efb672af73a4979d2ecfb28d87c086() {
        return name;
    }

    public void safedk_BugsnagException_setName_015b9a1f1957c2cac3b958464d1b4ad6(String name) {
        this.name = name;
    }

    @NonNull
    public String safedk_BugsnagException_getMessage_b472090aa8f22c1a8bfb43845ae5b1c2() {
        // Falls back to the message given to the Throwable constructor. For example, with
        // constructor message "boom" and no setMessage call, this returns "boom"; after
        // setMessage("x") it returns "x".
        return this.message != null ? this.message : super.getMessage();
    }

    public void safedk_BugsnagException_setMessage_bee0d5668755372681780efac7d6f759(String message) {
        this.message = message;
    }

    @NonNull
    String safedk_BugsnagException_getType_e8e16e1d1a230c40ac8f90e501517421() {
        return type;
    }

    void safedk_BugsnagException_setType_bafddb89a9af36a857aa00b06c324fb4(String type) {
        this.type = type;
    }

    public void safedk_BugsnagException_toStream_a598eff6f68d6a4c2890767d7a64861f(JsonStream writer) throws IOException {
        // A wrapped Streamable wins over every other source, so name, type and projectPackages
        // have no effect in that case.
        if (this.streamable != null) {
            streamable.toStream(writer);
        } else {
            Stacktrace trace = null;
            // Custom frames take precedence over the Throwable stack trace; the list constructor
            // clears that trace, so these maps are the only frame source.
            if (this.customStackframes != null) {
                trace = new Stacktrace(customStackframes);
            } else {
                trace = new Stacktrace(getStackTrace(), projectPackages);
            }
            writer.beginObject();
            ((JsonWriter) writer.name("errorClass")).value(getName());
            ((JsonWriter) writer.name("message")).value(getLocalizedMessage());
            ((JsonWriter) writer.name("type")).value(type);
            // The trace is written as a nested value because Stacktrace is passed straight to
            // value(...).
            writer.name("stacktrace").value(trace);
            writer.endObject();
        }
    }

    void safedk_BugsnagException_setProjectPackages_55a414d81ea1b7a6954e040504cfe2c6(String[] name) {
        this.projectPackages = name;
    }

    // Logs the constructor call and hands on the shared measurement instance
    private static StartTimeStats traceExecution(String signature) {
        // Only logs and returns the singleton; the measurement itself starts later, in
        // startMeasureIfEnabled.
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    // Logs the constructor call and reports whether the SDK is enabled, starting its measurement if so
    private static boolean startMeasureIfEnabled(String signature) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> " + signature);
        // The result decides which constructor body runs, so a disabled SDK yields an object whose
        // name and frame fields stay unset.
        return DexBridge.startMeasureIfSDKEnabled("com.bugsnag.android|" + signature);
    }

    private BugsnagException(@NonNull String name, @NonNull String message, @NonNull List<Map<String, Object>> stacktrace, StartTimeStats startTimeStats) {
        // The StartTimeStats parameter is not read; it only lets this overload take the
        // traceExecution result, so logging happens before the enabled check.
        this(name, message, stacktrace, startMeasureIfEnabled("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V"));
    }

    private BugsnagException(String name, String message, List<Map<String, Object>> stacktrace, boolean sdkEnabled) {
        // The call to super must come first, so the message is chosen with a ternary. When the SDK
        // is disabled, the fixed disabled text replaces the caller's message and the method
        // returns before any field is set.
        super(sdkEnabled ? message : "SafeDK: SDK com.bugsnag.android has been disabled");
        if (!sdkEnabled) {
            return;
        }
        // Clears the frames Throwable captured at construction, so only the supplied maps describe
        // the error.
        this.setStackTrace(new StackTraceElement[]{});
        this.name = name;
        this.customStackframes = stacktrace;
    }

    private BugsnagException(@NonNull String name, @NonNull String message, @NonNull StackTraceElement[] stacktrace, StartTimeStats startTimeStats) {
        this(name, message, stacktrace, startMeasureIfEnabled("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V"));
    }

    private BugsnagException(String name, String message, StackTraceElement[] stacktrace, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.bugsnag.android has been disabled");
        if (!sdkEnabled) {
            return;
        }
        // Throwable.setStackTrace rejects a null array or null elements with a
        // NullPointerException, so the caller's array must be fully populated.
        this.setStackTrace(stacktrace);
        this.name = name;
        // Kept null so toStream falls back to getStackTrace() and projectPackages.
        this.customStackframes = null;
    }

    private BugsnagException(@NonNull Throwable throwable, StartTimeStats startTimeStats) {
        this(throwable, startMeasureIfEnabled("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/Throwable;)V"));
    }

    private BugsnagException(Throwable throwable, boolean sdkEnabled) {
        // Takes the wrapped throwable's message, which may be null; getMessage then returns null
        // unless setMessage is called.
        super(sdkEnabled ? throwable.getMessage() : "SafeDK: SDK com.bugsnag.android has been disabled");
        if (!sdkEnabled) {
            return;
        }

        if (throwable instanceof JsonStream.Streamable) {
            this.streamable = (JsonStream.Streamable) throwable;
            // The name is left empty because the wrapped object writes its own output in toStream.
            this.name = "";
        } else {
            // Uses the fully qualified class name as the error class, for example
            // java.lang.IllegalStateException.
            this.name = throwable.getClass().getName();
        }
        // Copies the frames and cause of the wrapped throwable. The wrapped throwable itself is
        // not set as the cause, only its cause, so the chain starts one level down.
        setStackTrace(throwable.getStackTrace());
        initCause(throwable.getCause());
        this.customStackframes = null;
    }

    @Override
    @NonNull
    public String getMessage() {
        // Unlike the other wrappers, this one does no enabled check, so it always returns the
        // stored or constructor message; toStream also reaches it through getLocalizedMessage.
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->getMessage()Ljava/lang/String;");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->getMessage()Ljava/lang/String;");
        String result = safedk_BugsnagException_getMessage_b472090aa8f22c1a8bfb43845ae5b1c2();
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->getMessage()Ljava/lang/String;");
        return result;
    }

    @NonNull
    public String getName() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        // When the SDK is disabled, this returns whatever DexBridge generates for a String instead
        // of the stored name; the same guard appears in every wrapper below.
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return (String)DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        String result = safedk_BugsnagException_getName_b8efb672af73a4979d2ecfb28d87c086();
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        return result;
    }

    @NonNull
    String getType() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return (String)DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        String result = safedk_BugsnagException_getType_e8e16e1d1a230c40ac8f90e501517421();
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        return result;
    }

    /**
     * Does nothing while the SDK is disabled, so the value is lost rather than stored for later.
     */
    public void setMessage(@NonNull String message) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->setMessage(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->setMessage(Ljava/lang/String;)V");
        safedk_BugsnagException_setMessage_bee0d5668755372681780efac7d6f759(message);
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->setMessage(Ljava/lang/String;)V");
    }

    public void setName(@NonNull String name) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->setName(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->setName(Ljava/lang/String;)V");
        safedk_BugsnagException_setName_015b9a1f1957c2cac3b958464d1b4ad6(name);
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->setName(Ljava/lang/String;)V");
    }

    /**
     * Has effect only on the getStackTrace() path of toStream, and only if called before toStream.
     */
    void setProjectPackages(String[] name) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->setProjectPackages([Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->setProjectPackages([Ljava/lang/String;)V");
        safedk_BugsnagException_setProjectPackages_55a414d81ea1b7a6954e040504cfe2c6(name);
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->setProjectPackages([Ljava/lang/String;)V");
    }

    void setType(@NonNull String type) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
        safedk_BugsnagException_setType_bafddb89a9af36a857aa00b06c324fb4(type);
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
    }

    @Override
    public void toStream(@NonNull JsonStream writer) throws IOException {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->toStream(Lcom/bugsnag/android/JsonStream;)V");
        // With the SDK disabled the writer receives nothing, not even an empty object, so the
        // caller's JSON must tolerate a missing value.
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // Measurement wraps the whole write. If the worker throws an IOException, stopMeasure is
        // skipped for this call.
        startTimeStats.startMeasure("com.bugsnag.android", "Lcom/bugsnag/android/BugsnagException;->toStream(Lcom/bugsnag/android/JsonStream;)V");
        safedk_BugsnagException_toStream_a598eff6f68d6a4c2890767d7a64861f(writer);
        startTimeStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->toStream(Lcom/bugsnag/android/JsonStream;)V");
    }
}
