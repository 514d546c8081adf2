/*
 * Hands out one session per name: the first request creates it and stores it in a concurrent map,
 * and later requests for that name get the same instance. Every session shares the registry's
 * single pending queue.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class SessionRegistry implements SessionSource {

    public volatile boolean closed = false;

    public final ConcurrentHashMap sessions = new ConcurrentHashMap();

    public final LinkedBlockingQueue pending = new LinkedBlockingQueue();

    @Override
    public final synchronized Session2 obtainSession(String str) {
        SessionImpl sessionImpl;
        sessionImpl = (SessionImpl) this.sessions.get(str);
        if (sessionImpl == null) {
            sessionImpl = new SessionImpl(str, this.pending, this.closed);
            this.sessions.put(str, sessionImpl);
        }
        return sessionImpl;
    }
}
