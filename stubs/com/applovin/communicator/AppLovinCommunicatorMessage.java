// Stand-in for AppLovin's communicator (see AppLovinCommunicator.java): a message's data.
package com.applovin.communicator;

import android.os.Bundle;

public class AppLovinCommunicatorMessage {
    private final Bundle data;

    public AppLovinCommunicatorMessage(Bundle data) {
        this.data = data;
    }

    public Bundle getMessageData() {
        return data;
    }

    /** The older name of getMessageData. */
    @Deprecated
    public Bundle getData() {
        return data;
    }
}
