/*
 * Checks that a crash is saved with its context and reported to Unity only on a later start. Logs,
 * a key, a user id and an uncaught exception all end up in `crashlytics-report.json` in the files
 * dir, and nothing reaches Unity during that run. The next `initializeCrashlytics` sends one
 * `HandleAndroidCrashReported` message and deletes the file, so a further init sends nothing.
 */
package com.cydero.crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsHelperTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void aCrashInOneRunIsReportedToUnityInTheNext() throws Exception {
        Activity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        CrashlyticsHelper.initializeCrashlytics();
        CrashlyticsHelper.customLog("spun the wheel");
        CrashlyticsHelper.setInt("round", 3);
        CrashlyticsHelper.setUserId("player-42");
        // `assertThrows` catches both deliberate crashes, so they never reach the
        // uncaught-exception handler.
        assertThrows(RuntimeException.class, CrashlyticsHelper::unityCrash);
        assertThrows(StackOverflowError.class, CrashlyticsHelper::realJavaCrash);
        // Calling the default handler directly records an uncaught exception without ending the
        // test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("wheel stuck"));

        String report = new String(Files.readAllBytes(new File(activity.getFilesDir(), "crashlytics-report.json").toPath()));
        assertTrue(report, report.contains("wheel stuck") && report.contains("spun the wheel")
                && report.contains("\"round\":3") && report.contains("player-42"));
        assertEquals("", unity.toString());

        // The next run finds the report once.
        CrashlyticsHelper.initializeCrashlytics();
        assertEquals("UnitySendMessage CrashReporter HandleAndroidCrashReported \"\"\n", unity.toString());
        CrashlyticsHelper.initializeCrashlytics();
        // Still a single line, so the report was consumed by the first later init.
        assertEquals(1, unity.toString().split("\n").length);
        assertFalse(new File(activity.getFilesDir(), "crashlytics-report.json").exists());
    }
}
