/*
 * Delivers events to a consumer as soon as a caller-supplied condition holds, and buffers them in
 * a thread-safe queue while it does not. Subclasses supply the consumer, the condition and a log
 * tag. Whoever owns the condition must call tryDispatchPendingEvents once it turns true, to flush
 * the backlog.
 */
package com.cydero.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UnityEventDispatcher<T> {

    private final Consumer<T> executor;
    private final Supplier<Boolean> dispatchCondition;
    private final String logTag;
    private final ConcurrentLinkedQueue<T> eventQueue = new ConcurrentLinkedQueue<>();

    protected UnityEventDispatcher(
        @NonNull Consumer<T> executor,
        @NonNull Supplier<Boolean> dispatchCondition,
        @NonNull String logTag
    ) {
        this.executor = Objects.requireNonNull(executor, "executor cannot be null");
        this.dispatchCondition = Objects.requireNonNull(dispatchCondition,"dispatchCondition cannot be null");
        this.logTag = Objects.requireNonNull(logTag, "logTag cannot be null");
    }

    public void dispatch(@NonNull T data) {
        if (canBeDispatched()) {
            // Runs on the caller's thread; an exception here reaches the caller, unlike during
            // draining.
            executor.accept(data);
        } else {
            eventQueue.add(data);
        }
    }

    public synchronized void tryDispatchPendingEvents() {
        // The condition is checked only once; draining then continues in FIFO order until the
        // queue is empty.
        if (!canBeDispatched()) return;

        while (true) {
            T data = eventQueue.poll();
            if (data == null) break;

            try {
                executor.accept(data);
            } catch (Exception e) {
                Log.e(logTag, "Error dispatching event: " + e.getMessage(), e);
            }
        }
    }

    /** Checks the conditions set by the implementation */
    private boolean canBeDispatched() {
        return dispatchCondition.get();
    }
}
