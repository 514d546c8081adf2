// Stand-in for the Tapjoy SDK's core connect listener (Tapjoy's own code, which the game's
// TapjoyMediator calls; see com/tapjoy/Tapjoy.java).
package unnamed;

public interface ConnectListener {
    void onConnectSuccess();

    void onConnectFailure(int code, String message);
}
