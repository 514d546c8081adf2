/*
 * Callback contract for passing a back-button press to an implementer.
 */
package com.cydero.util;

public interface UnityCallbackListener
{
    void onBackButtonPressed();
}
