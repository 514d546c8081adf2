/*
 * Receives a loaded MessagePayload, or an error code and message when loading fails.
 */
package com.cydero.chat.interfaces;

import com.cydero.chat.models.MessagePayload;

public interface LoadMessageListener {
    void onMessagesLoaded(MessagePayload messagePayload);

    void onMessagesLoadedFailed(String errorCode, String errorMessage);
}
