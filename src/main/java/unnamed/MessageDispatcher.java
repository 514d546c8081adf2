package unnamed;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.cydero.utils.UnityEventDispatcher;

/**
 * The message bridges' dispatcher: UnityEventDispatcher over any event, with sendPending for its
 * drain.
 */
public final class MessageDispatcher extends UnityEventDispatcher<Object> {
    MessageDispatcher(Consumer<Object> executor, Supplier<Boolean> dispatchCondition, String logTag) {
        super(executor, dispatchCondition, logTag);
    }

    public void sendPending() {
        tryDispatchPendingEvents();
    }
}
