/*
 * Hands EmulatorDetector work to a background executor and reports the result to the shared
 * CoreMessageBridge's emulator-check channel. isExecuted blocks any later run, even after one that
 * failed, while isRunning is cleared in the task's finally block.
 */
package com.cydero.unity;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

public class EmulatorDetectorRunner {

    private static boolean isRunning = false;
    private static boolean isExecuted = false;

    public static void resetRunningFlag()
    {
        isRunning = false;
    }

    // Runs the emulator check at most once, on a single background thread.
    public static synchronized void checkEmulatorInBackground()
    {
        if (!isExecuted && !isRunning) {
            ThreadFactory threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(@NotNull Runnable r) {
                    Thread thread = new Thread(r);
                    // Only the throwable's message is logged, not its stack trace.
                    thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            Log.e(this.getClass().getName(), e.getMessage());
                        }
                    });
                    return thread;
                }
            };
            final ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
            isRunning = true;
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        boolean emulator = EmulatorDetector.isEmulator(CyderoUnityApplication.getContext());
                        CoreMessageBridge.getInstance().onEmulatorCheckNative(emulator);
                    } catch (Exception e) {
                        Log.e(this.getClass().getName(), "Exception when running emulator check: " + e);
                    } finally {
                        EmulatorDetectorRunner.resetRunningFlag();
                        // Shutting down lets the single worker thread end once this task returns.
                        executor.shutdown();
                    }
                }
            });
            // Set right after submission, so a later call returns at once even while the task is
            // still running or after it threw.
            isExecuted = true;
        }
    }
}
