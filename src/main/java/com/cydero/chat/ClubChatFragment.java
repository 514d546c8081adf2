package com.cydero.chat;

import android.os.Bundle;

import com.cydero.chat.interfaces.ChatType;

/**
 * Displays a club chat.
 *
 */

public class ClubChatFragment extends ChatFragment {
    private static final String TAG = "ClubChatFragment";

    // Creates the fragment with an empty arguments bundle
    public static ClubChatFragment newInstance() {
        // The empty bundle makes isFullscreen false, so the window settings for non-fullscreen
        // chat apply.
        final ClubChatFragment fragment = new ClubChatFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ChatType getChatType(){
        return ChatType.CLUB;
    }

    @Override
    public int getChatViewResourceId() {
        return R.id.club_chat_view;
    }

    /**
     * The parent logs through getLogTag, so this tag replaces its own.
     */
    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getMainViewResourceId() {
        return R.layout.club_chat_activity_main;
    }

    /**
     * The controller's blockUser still calls back(), so it leaves the chat without notifying
     * anyone.
     */
    @Override
    public void onBlockUser() {
        // No block User option in ClubChat
    }

    @Override
    public void onClearMessages() {
        // No clear messages option in ClubChat
    }
}
