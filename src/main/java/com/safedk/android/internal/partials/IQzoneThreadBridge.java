/*
 * Wraps thread, AsyncTask, process and executor starts for the "com.IQzone" tag: each wrapper
 * logs, calls ThreadBridge.sendThreadReport(THREADS_LIB), then makes the original call with the
 * same arguments. Nothing is blocked, and the report goes out before the start, so it is sent even
 * when the start then throws, such as IllegalThreadStateException for a thread already started.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.concurrent.Executor;

public class IQzoneThreadBridge {

    /**
     * Library tag passed to every thread report in this class.
     */
    private static final String THREADS_LIB = "com.IQzone";

    // Thread
    public static void threadStart(Thread thread) {
        Logger.d("IQzoneThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/IQzoneThreadBridge;->threadStart(Ljava/lang/Thread;)V");

        ThreadBridge.sendThreadReport(THREADS_LIB);
        thread.start();
    }

    // AsyncTask
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask asyncTask, Object... params) {
        Logger.d("IQzoneThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/IQzoneThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport(THREADS_LIB);
        // The raw AsyncTask is run as given; the returned task is cast-free only because the
        // parameter type is raw.
        return asyncTask.execute(params);
    }


    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask asyncTask, Executor exec, Object... params) {
        Logger.d("IQzoneThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/IQzoneThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport(THREADS_LIB);
        // The caller's executor is passed through unchanged, so the task runs wherever that
        // executor schedules it.
        return asyncTask.executeOnExecutor(exec, params);
    }

    // ProcessBuilder
    public static Process processBuilderStart(ProcessBuilder processBuilder) throws IOException {
        Logger.d("IQzoneThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/IQzoneThreadBridge;->processBuilderStart(Ljava/lang/ProcessBuilder;)Ljava/lang/Process;");

        ThreadBridge.sendThreadReport(THREADS_LIB);
        // Any IOException from starting the process reaches the caller after the report has been
        // sent.
        return processBuilder.start();
    }

    // Executor
    public static void executorExecute(Executor executor, Runnable command) {
        Logger.d("IQzoneThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/IQzoneThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport(THREADS_LIB);
        // The report counts the submission, not the run: the command may run later or be rejected
        // by the executor.
        executor.execute(command);
    }

}
