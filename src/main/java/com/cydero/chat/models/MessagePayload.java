/*
 * Batch of messages with device and local user details, parsed from base64 JSON by fromBase64. Its
 * list accessors let callers index the messages, and getAvatarUrls supplies the urls that
 * BitmapCacheHelper downloads.
 */
package com.cydero.chat.models;

import com.google.gson.Gson;
import com.cydero.chat.helper.GsonDeserializer;
import com.cydero.chat.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class MessagePayload {
    public List<Message> Messages = new ArrayList<>();
    public String DeviceImageUrl;
    public int DeviceUserDtoId;
    public String HeaderText;
    public String LocalUserName;
    public String LocalUserClubRole;
    public boolean IsRecipientBlocked;

    public static MessagePayload fromBase64(String base64) {
        Gson gson = GsonDeserializer.CreateGson();
        // Base64 decoding runs outside the try, so its exceptions reach the caller; a fromJson
        // failure is only printed, and null is returned.
        String jsonString = StringHelper.convertFromBase64(base64);
        MessagePayload payload = null;
        try {
            payload = gson.fromJson(jsonString, MessagePayload.class);
            for (Message message : payload.Messages) {
                message.updateState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    public void clear() {
        Messages.clear();
    }

    public Message get(int position) {
        return Messages.get(position);
    }

    public List<String> getAvatarUrls() {
        List<String> avatarList = new ArrayList<>();
        // The device image url comes first, even when it is null. Example: device url d and
        // message avatars a, d, a give [d, a].
        avatarList.add(DeviceImageUrl);
        for (Message message : Messages) {
            String currentUrl = message.AvatarUrl;
            if (!avatarList.contains(currentUrl)) {
                avatarList.add(currentUrl);
            }
        }
        return avatarList;
    }

    public int size() {
        return Messages.size();
    }
}
