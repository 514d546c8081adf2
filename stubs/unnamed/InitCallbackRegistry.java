// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the demand
// providers registered for header bidding (Vungle, Unity Ads). The stand-in's requests ask none.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class InitCallbackRegistry {
    public static final Set<Object> callbacks = new LinkedHashSet<>();
}
