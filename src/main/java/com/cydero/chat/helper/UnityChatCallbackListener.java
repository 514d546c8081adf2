/*
 * Callbacks for chat actions: ending, clearing, loading more, blocking and sending tagged
 * messages.
 */
package com.cydero.chat.helper;

public interface UnityChatCallbackListener {
    void onEndChat();

    void onClearMessages();

    void onLoadMoreMessages();

    void onBlockUser();

    void onSendChatMessage(String message, String messageTag);
}
