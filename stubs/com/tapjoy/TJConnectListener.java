// Stand-in for the Tapjoy SDK's public connect listener (see Tapjoy.java): the core's two-argument
// failure reaches the public one without arguments.
package com.tapjoy;

import unnamed.ConnectListener;

public interface TJConnectListener extends ConnectListener {
    void onConnectFailure();

    @Override
    default void onConnectFailure(int code, String message) {
        onConnectFailure();
    }
}
