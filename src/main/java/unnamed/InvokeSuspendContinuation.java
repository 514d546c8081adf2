/*
 * Continuation state for ScaleCalculator.calculate: resuming stores the result, sets the sign bit
 * of label, and calls calculate again with null arguments and this object.
 */
package unnamed;

public final class InvokeSuspendContinuation extends IntermediateCollector {
    public ScaleOwner owner;
    public Object result;
    public int label;

    public InvokeSuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ScaleCalculator.calculate(null, null, this);
    }
}
