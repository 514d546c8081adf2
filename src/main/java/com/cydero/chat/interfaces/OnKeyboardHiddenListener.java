/*
 * Callback interface with one no-argument method, onKeyboardHidden.
 */
package com.cydero.chat.interfaces;

public interface OnKeyboardHiddenListener {
    void onKeyboardHidden();
}
