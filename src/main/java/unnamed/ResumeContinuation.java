/*
 * Continuation passed to SuspendingTask.execute. On resume it stores the result, sets the sign bit
 * of label while keeping its lower bits, and calls execute again with itself.
 */
package unnamed;

public final class ResumeContinuation extends IntermediateCollector {
       public final SuspendingTask owner;
        public Object result;
        public int label;
       public SuspendingTask delegate;

    public ResumeContinuation(SuspendingTask owner, IntermediateCollector completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute( this);
    }

}
