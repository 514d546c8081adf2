/*
 * Operations a chat screen calls: paging older messages, clearing, sending, blocking, going back,
 * and reporting chat type and user id.
 */
package com.cydero.chat.interfaces;

import com.cydero.chat.models.Message;

import java.util.Date;

public interface ChatController {
    void loadMessagesBefore(Date before);

    void clearMessages();

    void sendMessage(Message message);

    ChatType ChatType();

    int getDeviceUserDtoId();

    void back();

    void blockUser();
}
