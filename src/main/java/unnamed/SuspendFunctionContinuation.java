/*
 * Holds the saved state of a suspending call into InitCallback.runSuspended. On resume it stores
 * the incoming result, sets a flag bit and re-enters that method with itself as the continuation.
 */
package unnamed;

public final class SuspendFunctionContinuation extends IntermediateCollector {
    public TaskOwner owner;
    public Object result;
    public int stateFlags;
    public long startTime;
    public long duration;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks the call as being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return InitCallback.runSuspended(null, 0L, this);
    }

    public SuspendFunctionContinuation(Continuation continuation) {
        super(continuation);
    }
}
