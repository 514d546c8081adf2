package com.cydero.unity;

import androidx.core.util.Consumer;

/**
 * Hands a dispatched general message to the C# interface.
 */
public final class AndroidMessageConsumer implements Consumer<Object> {
    @Override
    public void accept(Object message) {
        AndroidMessageBridge.sendMessage((AndroidMessageBridge.AndroidMessage) message);
    }
}
