package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps a current value and a set of listeners for subclasses that compute the value and start or
 * stop listening for changes. The value and the set are both guarded by lock. setValue stores a
 * changed value and hands a copy of the listener set to the configured executor for delivery.
 * Removing the last listener stops listening.
 */
public abstract class ListenerRegistry {
    public Object currentValue;
    public final Context appContext;
    public final WorkConfig config;
    public final Object lock = new Object();
    /**
     * Insertion-ordered, so the snapshot keeps the order in which listeners were added.
     */
    public final LinkedHashSet listeners;

    public ListenerRegistry(Context context, WorkConfig config) {
        this.config = config;
        // Only the application context is kept, not the context passed in.
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.listeners = new LinkedHashSet();
    }

    public abstract Object computeValue();

    public final void removeListener(ValueListener listener) {
        synchronized (this.lock) {
            // Only a removal that actually happened and leaves the set empty stops listening;
            // removing an unknown listener does nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopListening();
            }
        }
    }

    public abstract void startListening();

    public abstract void stopListening();

    public final void setValue(Object obj) {
        synchronized (this.lock) {
            Object current = this.currentValue;
            // An equal value is dropped so listeners are not notified twice; while no value is
            // stored, any value, even null, is dispatched.
            if (current == null || !current.equals(obj)) {
                this.currentValue = obj;
                // Copied under the lock so the executor task works on a list that later additions
                // or removals cannot change.
                List snapshot = CollectionUtils.toList(this.listeners);
                ((TaskExecutor) config.executor).execute(new DispatchRunnable(27, snapshot, this));
            }
        }
    }
}
