/*
 * Runs one of many unrelated jobs chosen by kind, casting target and argument to whatever types
 * that kind expects. Callers pick the kind through a constructor, and two constructors fix it: 5
 * drains a SequentialExecutor and 9 polls a swipe animation. Kind 5 shares state with toString,
 * because drainQueue keeps the running task in argument and writes the executor state codes that
 * toString renders. Several kinds route failures into a SettableFuture or a log instead of letting
 * them escape run, and kind 10 delegates to moveToReadyQueue.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.work.Worker;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.PackageHandler;
import com.adjust.sdk.PurchaseVerificationHandler;
import com.adjust.sdk.ResponseData;
import com.adjust.sdk.scheduler.SingleThreadCachedScheduler;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.cydero.chat.ChatFragment;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import org.json.JSONObject;

public final class TaskRunnable2 implements Runnable {
    /**
     * Per-kind input. For kind 5 it holds the task currently running, or null between tasks, which
     * is what toString reports.
     */
    public Object argument;
    public final int kind;
    /**
     * Not final, because the default kind overwrites it with the script after stripping its
     * prefix.
     */
    public Object target;

    @Override
    public String toString() {
        switch (kind) {
            case 5: {
                Runnable runnable = (Runnable) this.argument;

                // A non-null argument means drainQueue is inside a task, so that task is reported
                // instead of the state.
                if (runnable != null) {
                    return "SequentialExecutorWorker{running=" + runnable + "}";
                }

                StringBuilder sb = new StringBuilder();

                sb.append("SequentialExecutorWorker{state=");
                // Codes 1 and 4 are the values drainQueue writes, 4 on entering a drain and 1 when
                // the queue empties. Any unlisted code prints "null".
                switch (((SequentialExecutor) this.target).state) {
                    case 2: {
                        sb.append("QUEUING");
                        break;
                    }
                    case 1: {
                        sb.append("IDLE");
                        break;
                    }
                    case 3: {
                        sb.append("QUEUED");
                        break;
                    }
                    case 4: {
                        sb.append("RUNNING");
                        break;
                    }
                    default: {
                        sb.append("null");
                        break;
                    }
                }
                sb.append("}");

                return sb.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    @Override
    public final void run() {
        // Each case reads target and argument as its own types, so a mismatched kind fails with a
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                String continueIn = ((ResponseData) this.argument).continueIn;
                PackageHandler packageHandler = (PackageHandler) this.target;

                PackageHandler.g(packageHandler, continueIn);
                break;
            }
            case 1: {
                ActivityPackage activityPackage = (ActivityPackage) this.argument;

                PurchaseVerificationHandler.d((PurchaseVerificationHandler) this.target, activityPackage);
                break;
            }
            case 2: {
                // Roles are reversed here: argument is the consumer and target is the value handed
                // to it.
                ResultConsumer consumer = (ResultConsumer) this.argument;

                consumer.accept(this.target);
                break;
            }
            case 3: {
                EventBus bus = (EventBus) this.target;

                bus.dispatch((Event) this.argument);
                break;
            }
            case 4: {
                ListenerHolder holder = (ListenerHolder) this.target;

                holder.dialog.show((Activity) this.argument);
                break;
            }
            case 5: {
                // drainQueue logs RuntimeExceptions itself, so only an Error reaches this catch.
                // Resetting the state lets a later drain start instead of seeing 4 and returning
                // at once.
                try {
                    drainQueue();
                    break;
                } catch (Error e) {
                    // mark the executor IDLE again before rethrowing
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }
                    throw e;
                }
            }
            case 6: {
                // The finally releases the guard under its lock even when the task throws.
                try {
                    ((Runnable) this.target).run();
                } finally {
                    synchronized (((ReleasableGuard) this.argument).lock) {
                        ((ReleasableGuard) this.argument).release();
                    }
                }
                break;
            }
            case 7: {
                SignalsCallback callback = (SignalsCallback) this.argument;
                SignalsResult result = (SignalsResult) this.target;

                HashMap signals = (HashMap) result.signals;
                // A non-empty map is sent as JSON. An empty map with no error is still a success,
                // with an empty string. An empty map with error "x" calls
                // onSignalsCollectionFailed("x").
                if (signals.size() > 0) {
                    callback.onSignalsCollected(new JSONObject(signals).toString());
                } else if ((String) result.error == null) {
                    callback.onSignalsCollected("");
                } else {
                    callback.onSignalsCollectionFailed((String) result.error);
                }
                break;
            }
            case 8: {
                // The given runnable goes to d first. The loop then repeats under b's monitor: it
                // stops when a returns true, takes and removes element 0 of b, or calls c and
                // stops once b is empty.
                SingleThreadCachedScheduler.d((SingleThreadCachedScheduler) this.target, (Runnable) this.argument);
                while (true) {
                    Runnable next;
                    synchronized (SingleThreadCachedScheduler.b((SingleThreadCachedScheduler) this.target)) {
                        if (SingleThreadCachedScheduler.a((SingleThreadCachedScheduler) this.target)) {
                            break;
                        }

                        if (!SingleThreadCachedScheduler.b((SingleThreadCachedScheduler) this.target).isEmpty()) {
                            next = (Runnable) SingleThreadCachedScheduler.b((SingleThreadCachedScheduler) this.target).get(0);
                            SingleThreadCachedScheduler.b((SingleThreadCachedScheduler) this.target).remove(0);
                        } else {
                            SingleThreadCachedScheduler.c((SingleThreadCachedScheduler) this.target);
                            break;
                        }
                    }
                    // the next task runs outside the lock
                    SingleThreadCachedScheduler.d((SingleThreadCachedScheduler) this.target, next);
                }
                break;
            }
            case 9: {
                Animation animation = ((SwipeDismissBehavior) this.target).a;
                // While the animation runs, this runnable reposts itself on the view's next
                // animation frame, so it keeps polling once per frame until the animation ends.
                if (animation != null && animation.isRunning()) {
                    View view = (View) this.argument;
                    WeakHashMap viewMap = ViewCompatState.viewMap;
                    view.postOnAnimation(this);
                }
                break;
            }
            case 10:
                this.moveToReadyQueue();
                break;
            case 11: {
                WebViewCallback callback = (WebViewCallback) this.argument;

                callback.invoke((WebView) this.target);
                break;
            }
            case 12: {
                ChatFragment.messagesLoadedFailed((String) this.argument, (String) this.target);
                break;
            }
            case 13: {
                // Skips all work if the task's future was already cancelled.
                if ((((ForegroundUpdateTask) this.target).future.value instanceof CancelledResult)) {
                    return;
                }

                try {
                    // Blocks until the argument future completes. A failure there, or the
                    // IllegalStateException for a null info, lands in the catch below and is
                    // stored on the task's future.
                    ForegroundInfo info = (ForegroundInfo) ((SettableFuture) this.argument).get();

                    if (info == null) {
                        throw new IllegalStateException("Worker was marked important (" + ((ForegroundUpdateTask) this.target).spec.workerClassName + ") but did not provide ForegroundInfo");
                    }
                    LogManager.get().debug(ForegroundUpdateTask.TAG, "Updating notification for " + ((ForegroundUpdateTask) this.target).spec.workerClassName);
                    SettableFuture futureResult = ((ForegroundUpdateTask) this.target).future;
                    WorkForegroundUpdater notificationUpdater = ((ForegroundUpdateTask) this.target).updater;
                    Context applicationContext = ((ForegroundUpdateTask) this.target).context;
                    UUID requestId = ((ForegroundUpdateTask) this.target).request.getId();

                    // getClass acts as a null check. A null updater throws here and the exception
                    // goes to the future through the catch.
                    notificationUpdater.getClass();
                    SettableFuture future = new SettableFuture();
                    // The notification update runs on the updater's executor, and futureResult is
                    // chained to its future, so the task completes only when that update
                    // completes.
                    notificationUpdater.taskExecutor.execute(
                            new UpdateNotificationRunnable(notificationUpdater, future, requestId, info, applicationContext));

                    futureResult.setFuture(future);
                    break;
                } catch (Throwable throwable) {
                    ((ForegroundUpdateTask) this.target).future.setException(throwable);
                }
                break;
            }
            case 14: {
                SettableFuture future = (SettableFuture) this.argument;
                try {
                    // Any throwable from getForegroundInfo is stored in the future instead of
                    // escaping the runnable.
                    future.set(((Worker) this.target).getForegroundInfo());
                } catch (Throwable throwable) {
                    future.setException(throwable);
                }
                break;
            }
            case 15: {
                if ((((WorkerWrapper) this.target).result.value instanceof CancelledResult)) {
                    return;
                }

                try {
                    ((ListenableFuture) this.argument).get();
                    LogManager.get().debug(WorkerWrapper.TAG, "Starting work for " + ((WorkerWrapper) this.target).spec.workerClassName);

                    WorkerWrapper workerWrapper = (WorkerWrapper) this.target;
                    // The worker's own future is chained into result, so result completes when
                    // startWork's future does.
                    workerWrapper.result.setFuture(workerWrapper.worker.startWork());
                    break;
                } catch (Throwable throwable) {
                    ((WorkerWrapper) this.target).result.setException(throwable);
                    return;
                }
            }
            case 16: {
                String description = (String) this.argument;
                WorkerWrapper wrapper = (WorkerWrapper) this.target;
                WorkSpec workSpec = wrapper.spec;

                try {
                    try {
                        // Every return path below, including the null-result and exception cases,
                        // still reaches onFinished through the finally. Only the non-null path
                        // sets workerResult.
                        WorkerResult result = (WorkerResult) wrapper.result.get();
                        if (result == null) {
                            LogManager.get().warn(WorkerWrapper.TAG, workSpec.workerClassName + " returned a null result. Treating it as a failure.");
                            return;
                        }
                        LogManager.get().debug(WorkerWrapper.TAG, workSpec.workerClassName + " returned a " + result + ".");
                        wrapper.workerResult = result;
                        return;
                    } catch (CancellationException e) {
                        LogManager logger = LogManager.get();
                        // The cancellation is logged only when the logger's minimum level is at or
                        // below Log.INFO.
                        if (logger.minimumLevel <= Log.INFO) {
                            Log.i(WorkerWrapper.TAG, description + " was cancelled", e);
                        }
                        return;
                    } catch (InterruptedException | ExecutionException e) {
                        LogManager.get().error(WorkerWrapper.TAG, description + " failed because it threw an exception/error", e);
                        return;
                    }
                } finally {
                    wrapper.onFinished();
                }
            }
            case 17: {
                CountDownLatch latch = (CountDownLatch) this.argument;
                try {
                    ((ApplicationHolder) this.target).application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                    break;
                } catch (Exception e) {
                    Diagnostics.warn(e.getMessage());
                    break;
                } finally {
                    // Counting down in finally releases waiters on both success and failure, so a
                    // waiting thread is not left blocked by an exception.
                    latch.countDown();
                }
            }
            case 18: {
                AuthComponent authComponent = (AuthComponent) this.target;
                boolean isAuthServiceEnabled = authComponent.isEnabled();
                String igniteVersionString = "";
                // The default result stays in place when the service is disabled or when fetching
                // or parsing the version fails.
                AuthResult result = new AuthResult(false, igniteVersionString);

                if (isAuthServiceEnabled) {
                    try {
                        igniteVersionString = authComponent.service.version();
                        result = ViewAnimator.parse(new JSONObject(igniteVersionString));
                    } catch (Exception e) {
                        ErrorReporter.report(ErrorCode.ONE_DT_GENERAL_ERROR, e);
                        Printer.print("%s: resolveIgniteServiceVersion : unable to resolve version : %s", "IgniteAuthenticationComponent", e.toString());
                    }
                }

                // The result is stored before the callback is posted to the main handler, so the
                // callback can read it.
                authComponent.result = result;
                Threads.mainHandler.post((SwitchRunnable) this.argument);
                break;
            }
            default: {
                WebView webView = (WebView) this.argument;
                // A null WebView makes this a no-op.
                if (webView != null) {
                    boolean startsWithJs = ((String) this.target).startsWith("javascript:");
                    String script = (String) this.target;
                    if (startsWithJs) {
                        try {
                            // replaceFirst strips only the leading marker, so "javascript:foo()"
                            // becomes "foo()". The stripped text is stored back into target before
                            // it is evaluated.
                            script = script.replaceFirst("javascript:", "");
                            this.target = script;
                            webView.evaluateJavascript(script, null);
                        } catch (Exception e) {
                            //Device not supported
                            Diagnostics.error("Exception in evaluateJavascript. Device not supported.");
                        }
                    } else {
                        try {
                            // Text without the marker is loaded as a URL. Failures in either
                            // branch are logged and swallowed.
                            webView.loadUrl(script);
                        } catch (Exception e) {
                            //Device not supported
                            Diagnostics.error("Exception in loadUrl. Device not supported. " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the worker for the id in argument, checking active workers first and then pending
     * ones, and takes its spec. A spec with constraints is then added to the holder's tracked set.
     * Nothing happens when no worker is found or the spec has no constraints.
     */
    private final void moveToReadyQueue() {
        WorkSpec workSpec;
        WorkManagerImpl workManager = ((ServiceHolder) this.target).owner.workManager;
        String constraintTrackerId = (String) this.argument;
        Object lock;
        lock = workManager.lock;
        // The manager lock is held only during the lookup and is released before the holder's lock
        // is taken, so the two locks are never held together.
        synchronized (lock) {
            WorkerWrapper workerWrapper = (WorkerWrapper) workManager.activeWorkers.get(constraintTrackerId);
            if (workerWrapper == null) {
                workerWrapper = (WorkerWrapper) workManager.pendingWorkers.get(constraintTrackerId);
            }
            workSpec = workerWrapper != null ? workerWrapper.spec : null;
        }

        if (workSpec != null && workSpec.hasConstraints()) {
            synchronized (((ServiceHolder) this.target).lock) {
                ((ServiceHolder) this.target).specsById.put(WorkSpecKeys.keyOf(workSpec), workSpec);
                ((ServiceHolder) this.target).trackedSpecs.add(workSpec);
                ((ServiceHolder) this.target).tracker.update(((ServiceHolder) this.target).trackedSpecs);
                return;
            }
        }
    }

    public TaskRunnable2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Takes argument first, target third and kind last, unlike the three-argument constructor
     * above.
     */
    public TaskRunnable2(Object argument, boolean inheritable, Object target, int value) {
        this.kind = value;
        this.argument = argument;
        this.target = target;
    }

    public TaskRunnable2(SwipeDismissBehavior swipeDismissBehavior, View view, boolean inheritable) {
        this.kind = 9;
        this.target = swipeDismissBehavior;
        this.argument = view;
    }

    /**
     * Kind 5 with a null argument, so toString reports the executor's state until a task runs.
     */
    public TaskRunnable2(SequentialExecutor sequentialExecutor) {
        this.kind = 5;
        this.target = sequentialExecutor;
    }

    /**
     * Runs queued tasks one after another until the queue is empty. It returns at once if the
     * executor is already in state 4, so at most one drain runs per executor.
     */
    public void drainQueue() {
        boolean triedOnce = false;

        boolean interrupted = false;
        try {
            while (true) {
                ArrayDeque queue;

                queue = ((SequentialExecutor) this.target).queue;
                synchronized (queue) {
                    // Mark the executor as running, unless it already is.
                    if (!triedOnce) {
                        final SequentialExecutor executor = (SequentialExecutor) this.target;
                        if (executor.state != 4) {
                            executor.runCount += 1;
                            triedOnce = true;
                            executor.state = 4;
                        } else {
                            return;
                        }
                    }
                    // Take the next task; an empty queue leaves the executor idle.
                    this.argument = ((SequentialExecutor) this.target).queue.poll();
                    // An empty queue sets the executor back to 1 and ends the drain. This happens
                    // inside the queue lock, so a task added afterwards sees state 1.
                    if (this.argument == null) {
                        ((SequentialExecutor) this.target).state = 1;
                        break;
                    }
                }

                // Execute the next task
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable)this.argument).run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and the drain moves on to the next task. Errors
                    // propagate to run.
                    SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + (Runnable)this.argument, e);
                } finally {
                    // Clearing argument after each task stops toString from reporting a task that
                    // has finished.
                    this.argument = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
