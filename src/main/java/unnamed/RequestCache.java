/*
 * Keeps a chain of handlers and a single listener for each element key, alongside a results map
 * and a SizedCache of size 5 that register doesn't use.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class RequestCache {
    public final LinkedHashMap listeners;
    public final LinkedHashMap handlers;
    public final LinkedHashMap results;
    public final SizedCache lruCache;

    public boolean enabled;
    public boolean active;

    public RequestCache() {
        this.listeners = new LinkedHashMap();
        this.handlers = new LinkedHashMap();
        this.results = new LinkedHashMap();
        this.lruCache = new SizedCache(5);
        this.enabled = true;
        this.active = true;

        int defaultSize = GlobalCounter.value;
    }

    /**
     * Registering twice for one key chains both handlers in a CombinedHandler, with the earlier
     * one first. The listener created on the first registration is kept.
     */
    public final void register(KeyedElement param1, ElementHandler param2) {
        // Chain the new handler after any handler already stored for the key
        param1.getClass();
        ElementKey key = param1.getKey();
        ElementHandler previousHandler = (ElementHandler) this.handlers.get(key);
        this.handlers.put(param1.getKey(), new CombinedHandler(9, previousHandler, param2));

        // Only put listener if the key is not already registered
        ElementKey listenerKey = param1.getKey();
        if (!this.listeners.containsKey(listenerKey)) {
            this.listeners.put(param1.getKey(), new KeyListener(param1, 11));
        }
    }
}
