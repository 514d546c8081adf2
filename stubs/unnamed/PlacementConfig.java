// Stand-in for the Tapjoy SDK's core placement (Tapjoy's own code, which the game's
// OfferwallTapjoyMediator takes from PlacementRegistry; see com/tapjoy/Tapjoy.java): the placement's
// name, whether its last request found content (m) and whether that content is ready to show (n).
package unnamed;

public class PlacementConfig {
    public final String name;
    public volatile boolean m;
    public volatile boolean n;

    PlacementConfig(String name) {
        this.name = name;
    }
}
