/*
 * Creates threads whose names come from a counter shared across calls; prefix "disk" gives
 * glide-disk-thread-0, then glide-disk-thread-1. newThread is synchronized, so concurrent calls
 * never get the same number.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final boolean daemon;
    public final String namePrefix;
    public int threadCount;

    public NamedThreadFactory2(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public final synchronized Thread newThread(Runnable runnable) {
        FactoryThread thread;
        thread = new FactoryThread(this, runnable, "glide-" + this.namePrefix + "-thread-" + this.threadCount);
        this.threadCount++;
        return thread;
    }
}
