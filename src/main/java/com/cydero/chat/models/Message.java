/*
 * Chat message model, built either by the constructor for a message composed on the device or by
 * fromBase64 from base64 JSON through GsonDeserializer's Gson. The constructor gives a fresh
 * LocalId, the current time and the user message type. Public field names double as the JSON keys
 * Gson matches, and updateState gives a missing state the SENT default.
 */
package com.cydero.chat.models;

import com.google.gson.Gson;
import com.cydero.chat.helper.GsonDeserializer;
import com.cydero.chat.helper.StringHelper;
import com.cydero.chat.interfaces.State;

import java.util.Date;

public class Message {
    private static final String TAG = "Message";

    public static final int MessageTypeSystem = 2;
    public static final int MessageTypeUser = 1;
    public int LocalId;
    public String Text;
    public Date Date;
    public long Id;
    public String ConversationId;
    public int SenderUserId;
    public int MessageType;
    public String AvatarUrl;
    public State state = State.SENT;
    public String PlayerClubRole;
    public String PlayerName;
    /**
     * Shared counter: the first message built by the constructor gets LocalId 1, the next gets 2;
     * messages built by Gson don't touch it.
     */
    private static int count = 1;


    public Message(CharSequence text, int senderUserId, State state) {
        LocalId = count++;
        SenderUserId = senderUserId;
        ConversationId = "";
        Text = text.toString();
        Date = new Date();
        AvatarUrl = "";
        PlayerName = "";
        PlayerClubRole = "";
        MessageType = MessageTypeUser;
        this.state = state;
    }

    public static Message fromBase64(String base64) {
        Message message = null;
        try {
            Gson gson = GsonDeserializer.CreateGson();
            String jsonString = StringHelper.convertFromBase64(base64);
            message = gson.fromJson(jsonString, Message.class);
            // Message has no no-argument constructor, so Gson skips field initializers and state
            // stays null unless the JSON sets it.
            message.updateState();
        } catch (Exception e) {

        }
        // Any failure in decoding or parsing returns null, including an empty JSON string, for
        // which fromJson yields null and updateState then throws.
        return message;
    }

    public void updateState() {
        if (state == null) {
            state = State.SENT;
        }
    }
}
