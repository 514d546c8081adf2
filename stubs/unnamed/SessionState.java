// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the session every
// request of this process names.
package unnamed;

import java.util.UUID;

public final class SessionState {
    public static boolean active;
    public static final String sessionId = UUID.randomUUID().toString();
}
