/*
 * Send state of a Message; ChatMessageView.setMessageState shows a different indicator for each.
 */
package com.cydero.chat.interfaces;

public enum State {
    SENDING,
    SENT,
    FAILED,
}
