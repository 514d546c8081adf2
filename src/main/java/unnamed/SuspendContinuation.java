/*
 * A continuation that carries a suspend function's spilled values and state between suspensions,
 * re-entering outer each time it is resumed.
 */
package unnamed;

public final class SuspendContinuation extends IntermediateCollector {

    public final SuspendFunction outer;
    public int resultState;
    public Object spillA;
    public Object spillB;
    public Object result;

    public SuspendContinuation(SuspendFunction outer, IntermediateCollector completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the sign bit of resultState before re-entering outer, so the resume marker travels
        // with the state without clearing its low bits.
        this.resultState |= 0x80000000;
        return outer.resume(this);
    }
}
