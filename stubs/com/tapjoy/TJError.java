// Stand-in for the Tapjoy SDK's request error (see Tapjoy.java): the public name of the core's
// unnamed.PlacementError.
package com.tapjoy;

import unnamed.PlacementError;

public class TJError extends PlacementError {
    public TJError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "TJError " + code + ": " + message;
    }
}
