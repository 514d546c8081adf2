/*
 * One shared factory that builds MessageDispatcher instances, whose package-private constructor
 * keeps callers outside this package from creating them directly.
 */
package unnamed;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

/**
 * Makes the message bridges' dispatchers.
 */
public final class MessageDispatcherFactory {
    public static final MessageDispatcherFactory INSTANCE = new MessageDispatcherFactory();

    public MessageDispatcher create(Consumer<Object> executor, Supplier<Boolean> dispatchCondition, String logTag) {
        return new MessageDispatcher(executor, dispatchCondition, logTag);
    }
}
