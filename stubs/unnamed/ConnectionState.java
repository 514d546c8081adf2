// Stand-in for the Tapjoy SDK's connection state (Tapjoy's own code, which the game's mediators
// read; see com/tapjoy/Tapjoy.java): set once a connect succeeds.
package unnamed;

public class ConnectionState {
    private static final ConnectionState instance = new ConnectionState();
    public volatile boolean connected;

    public static ConnectionState getInstance() {
        return instance;
    }
}
