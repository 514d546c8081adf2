/*
 * Forwards chat events from Android to a Unity GameObject through UnityPlayer.UnitySendMessage,
 * using one fixed target object and one Unity method name per event. Chat message text is
 * Base64-encoded with StringHelper, then joined to the viewing mode with a double-comma delimiter.
 * The other events send an empty payload. The methods keep no state, so they can be called in any
 * order.
 */
package com.cydero.chat.helper;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * Handles sending messages/events to unity
 */
public class UnityHelper {

    private static final String TAG = "UnityHelper";

    public static final String UNITY_BRIDGE_OBJECT = "AndroidPluginBridge";
    public static final String UNITY_SEND_MESSAGE = "SendChatMessage";
    public static final String UNITY_SEND_CLUB_MESSAGE = "SendClubChatMessage";
    public static final String UNITY_LOAD_MESSAGE = "LoadMoreMessages";
    public static final String UNITY_CLEAR_MESSAGE = "ClearMessages";
    public static final String UNITY_BLOCK_USER = "BlockUser";
    public static final String UNITY_END_CHAT = "EndChat";
    /**
     * Standard Base64 text has no commas, so the receiver can split on this delimiter without it
     * clashing with the encoded body.
     */
    private static final String _unityMsgDelimiter = ",,";

    public static void loadMoreMessages(){
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_LOAD_MESSAGE, "");
    }

    public static void sendMessage(String message, int viewingMode){
        String base_64_message = StringHelper.convertToBase64(message);
        // Locale.ROOT keeps the %d digits ASCII on any device locale; for encoded text "QUJD" and
        // viewingMode 2 the payload is "QUJD,,2".
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_SEND_MESSAGE, String.format(Locale.ROOT, "%s%s%d", base_64_message, _unityMsgDelimiter, viewingMode));
    }

    public static void sendClubMessage(String message, int viewingMode){
        String base_64_message = StringHelper.convertToBase64(message);
        // The payload is built the same way as in sendMessage, but it goes to the club-chat Unity
        // method.
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_SEND_CLUB_MESSAGE, String.format(Locale.ROOT, "%s%s%d", base_64_message, _unityMsgDelimiter, viewingMode));
    }

    public static void clearMessages(){
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_CLEAR_MESSAGE, "");
    }

    public static void blockUser(){
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_BLOCK_USER, "");
    }

    public static void endChat() {
        UnityPlayer.UnitySendMessage(UnityHelper.UNITY_BRIDGE_OBJECT, UnityHelper.UNITY_END_CHAT, "");
    }

}
