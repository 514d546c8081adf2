/*
 * Creates threads from the platform default factory, wraps each runnable in a WrappedRunnable that
 * also receives this factory, and names each thread from namePrefix and a running count.
 */
package unnamed;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String namePrefix;
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;
    /**
     * Shared by every thread from this factory. getAndIncrement keeps names distinct under
     * concurrent calls: the prefix "io" gives "io Thread #0", then "io Thread #1".
     */
    public final AtomicLong threadCounter = new AtomicLong();

    public NamedThreadFactory(String namePrefix, int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // priority and threadPolicy are not applied to the thread in this method; the wrapper
        // receives this factory along with the runnable.
        WrappedRunnable wrappedRunnable = new WrappedRunnable(29, this, runnable);
        Thread newThread = defaultFactory.newThread(wrappedRunnable);
        Locale locale = Locale.ROOT;
        long andIncrement = this.threadCounter.getAndIncrement();
        newThread.setName(this.namePrefix + " Thread #" + andIncrement);
        return newThread;
    }
}
