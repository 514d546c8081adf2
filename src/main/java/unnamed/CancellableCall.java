/*
 * Runs the owner's cache writer as a callable task that always returns null; cancel only sets the
 * writer's isCanceled flag and does not interrupt a running cache() call.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class CancellableCall extends CancellableTask {
    public final ProgressiveDownload owner;

    public CancellableCall(ProgressiveDownload owner) {
        this.owner = owner;
    }

    @Override
    public final void cancel() {
        this.owner.cacheWriter.isCanceled = true;
    }

    @Override
    public final Object call() throws InterruptedIOException, CacheWriteException {
        this.owner.cacheWriter.cache();
        return null;
    }
}
