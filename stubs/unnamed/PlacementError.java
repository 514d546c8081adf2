// Stand-in for the Tapjoy SDK's core request error (Tapjoy's own code, which the game's offer-wall
// listener takes; see com/tapjoy/Tapjoy.java); com.tapjoy.TJError is its public name.
package unnamed;

public class PlacementError {
    public final int code;
    public final String message;

    public PlacementError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
