// Stand-in for the Tapjoy SDK's placement registry (Tapjoy's own code, which the game's
// OfferwallTapjoyMediator calls; see com/tapjoy/Tapjoy.java): one core placement per name.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PlacementRegistry {
    public static final Object lock = new Object();
    private static final Map<String, PlacementConfig> placements = new HashMap<>();

    /** The flag is Tapjoy's own; the stand-in does not use it. */
    public static PlacementConfig getPlacement(String name, boolean flag) {
        synchronized (lock) {
            return placements.computeIfAbsent(name, PlacementConfig::new);
        }
    }
}
