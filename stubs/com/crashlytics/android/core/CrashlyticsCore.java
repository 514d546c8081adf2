// Stand-in for Fabric Crashlytics' core (its crash reporting service can't be had here): keeps the
// keys, log lines and user that go with a crash report, and writes the report of an uncaught crash
// into the app's files, where the next run finds it.
package com.crashlytics.android.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashlyticsCore {
    private final Map<String, Object> keys = new ConcurrentHashMap<>();
    private final JSONArray logs = new JSONArray();
    private final JSONObject user = new JSONObject();
    private File reports;
    private CrashlyticsListener listener;

    public void setListener(CrashlyticsListener listener) {
        this.listener = listener;
    }

    /** Starts reporting: a report left by the previous run is taken (and the listener told), and uncaught crashes are recorded from now on. */
    public void start(Context context) {
        reports = new File(context.getFilesDir(), "crashlytics-report.json");
        if (reports.exists() && reports.delete() && listener != null) {
            listener.crashlyticsDidDetectCrashDuringPreviousExecution();
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            record(error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private synchronized void record(Throwable error) {
        try (FileOutputStream out = new FileOutputStream(reports)) {
            JSONObject report = new JSONObject().put("exception", String.valueOf(error)).put("keys", new JSONObject(keys))
                    .put("logs", logs).put("user", user);
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }

    public synchronized void log(String message) {
        logs.put(message);
    }

    public void setString(String key, String value) {
        keys.put(key, String.valueOf(value));
    }

    public void setBool(String key, boolean value) {
        keys.put(key, value);
    }

    public void setDouble(String key, double value) {
        keys.put(key, value);
    }

    public void setFloat(String key, float value) {
        keys.put(key, value);
    }

    public void setInt(String key, int value) {
        keys.put(key, value);
    }

    public void setLong(String key, long value) {
        keys.put(key, value);
    }

    public synchronized void setUserIdentifier(String identifier) {
        putUser("id", identifier);
    }

    public synchronized void setUserName(String name) {
        putUser("name", name);
    }

    public synchronized void setUserEmail(String email) {
        putUser("email", email);
    }

    private void putUser(String field, String value) {
        try {
            user.put(field, value);
        } catch (Exception ignored) {
        }
    }
}
