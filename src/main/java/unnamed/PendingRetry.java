/*
 * A zero-argument callback that walks blocks one at a time. It uses the cursor's index to find the
 * block after the one it holds. If a block follows, it schedules that block with a fresh callback
 * for it; if none follows, it tells the processor to finish. Each step carries the same cursor,
 * timestamp, scheduler and flags forward, so the chain ends only when no next block is found.
 */
package unnamed;

public final class PendingRetry extends ArityLambda implements Thunk {
    public final Block $block;
    public final BlockCursor $callback;
    public final boolean $inclusive;
    public final boolean $inner;
    public final long $nextBlockPts;
    public final RetryScheduler $retry;
    public final BlockProcessor this$0;

    public PendingRetry(BlockProcessor processor, Block block, BlockCursor callback, long nextBlockPts, RetryScheduler retry, boolean inclusive, boolean inner) {
        super(0);
        this.this$0 = processor;
        this.$block = block;
        this.$callback = callback;
        this.$nextBlockPts = nextBlockPts;
        this.$retry = retry;
        this.$inclusive = inclusive;
        this.$inner = inner;
    }

    @Override
    public final Object invoke() {
        int index = this.$callback.index();
        Block next = InitCallback.nextBlock(this.$block, index);
        BlockProcessor processor = this.this$0;
        BlockCursor callback = this.$callback;
        long nextBlockPts = this.$nextBlockPts;
        RetryScheduler retry = this.$retry;
        boolean inclusive = this.$inclusive;
        boolean inner = this.$inner;
        if (next == null) {
            processor.finish(callback, nextBlockPts, retry, inclusive, inner);
        } else {
            // The new callback holds the next block, so the following step continues from there.
            retry.schedule(next, -1.0f, inner, new PendingRetry(processor, next, callback, nextBlockPts, retry, inclusive, inner));
        }
        // Returns the Unit value, since the callback produces no result.
        return UnitValue.INSTANCE;
    }
}
