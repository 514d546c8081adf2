/*
 * Function-reference object of arity two that stands for createSegment on SemaphoreSegments; the
 * owner, name and JVM signature passed to the base describe that target. invoke unboxes the
 * segment id to a long and builds a new segment linked to the previous one, with a third argument
 * of 0.
 */
package unnamed;

public final class SemaphoreSegmentCreator extends FunctionReferenceBase implements BiCallable {
    public static final SemaphoreSegmentCreator INSTANCE;

    static {
        SemaphoreSegmentCreator semaphoreSegmentCreator = new SemaphoreSegmentCreator(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);
        INSTANCE = semaphoreSegmentCreator;
    }

    public SemaphoreSegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object id, Object previous) {
        long j = ((Number) id).longValue();
        SemaphoreSegment segment = (SemaphoreSegment) previous;
        int i = SemaphoreSegments.segmentSize;
        return new SemaphoreSegment(j, segment, 0);
    }
}
