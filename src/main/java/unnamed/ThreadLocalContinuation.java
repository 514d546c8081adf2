/*
 * Wraps a continuation so that a coroutine's thread context elements are put back correctly across
 * resumes. The constructor may save a (context, value) pair in a thread-local. resetThreadLocal
 * restores that pair and clears it, both before each resume and on finish. handleResume installs
 * the delegate's context elements and resumes the delegate. Afterwards it restores the previous
 * values unless an owner found for this thread reports otherwise.
 */
package unnamed;

public final class ThreadLocalContinuation extends ContextScopeCoroutine {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal threadLocal = new ThreadLocal<>();

    public ThreadLocalContinuation(ContinuationHandle continuation, CoroutineContextHolder context) {
        // A context without the CoroutineDispatcherKey.INSTANCE element gets it added before it
        // reaches the superclass.
        super(continuation, context.get(CoroutineDispatcherKey.INSTANCE) == null ? context.plus(CoroutineDispatcherKey.INSTANCE) : context);
        if (!(continuation.getContext().get(JobKey.KEY) instanceof kotlinx.coroutines.a)) {
            // The value returned by the update is kept after the immediate restore. It is saved
            // with the context so resetThreadLocal can restore it later.
            Object value = Utils.updateThreadContext(context, null);
            Utils.restoreThreadContext(context, value);
            setThreadLocalState(context, value);
        }
    }

    /**
     * Returns false only when state was saved and this thread holds no entry. In every case the
     * thread's entry is removed.
     */
    public final boolean hasPendingEventLoop() {
        boolean z = this.threadLocalIsSet;
        boolean noPendingEventLoop = true;
        if (!z || this.threadLocal.get() != null) {
            noPendingEventLoop = false;
        }
        this.threadLocal.remove();
        return !noPendingEventLoop;
    }

    @Override
    public final void onFinish() {
        resetThreadLocal();
    }

    public final void resetThreadLocal() {
        if (this.threadLocalIsSet) {
            TransformEntry transformEntry = (TransformEntry) this.threadLocal.get();
            if (transformEntry != null) {
                CoroutineContextHolder context = (CoroutineContextHolder) transformEntry.first;
                Object oldValue = transformEntry.second;
                Utils.restoreThreadContext(context, oldValue);
            }
            this.threadLocal.remove();
        }
    }

    @Override
    public final void handleResume(Object state) {
        resetThreadLocal();
        Object state2 = Log2.toResult(state);
        ContinuationHandle continuation = this.delegate;
        CoroutineContextHolder context = continuation.getContext();
        ThreadLocalContinuation owner = null;
        Object value = Utils.updateThreadContext(context, null);
        if (value != Utils.NO_THREAD_ELEMENTS) {
            // An owner is looked for only when the context has thread elements to restore.
            owner = ContinuationSupport.findThreadLocalOwner(continuation, context, value);
        }
        try {
            continuation.resumeWith(state2);
        } finally {
            if (owner == null || owner.hasPendingEventLoop()) {
                Utils.restoreThreadContext(context, value);
            }
        }
    }

    public final void setThreadLocalState(CoroutineContextHolder context, Object value) {
        this.threadLocalIsSet = true;
        this.threadLocal.set(new TransformEntry(context, value));
    }
}
