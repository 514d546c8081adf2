package com.cydero.unity;

import com.amazon.device.messaging.ADMMessageReceiver;

/**
 * Receives the game's ADM messages and hands them to UnityAdmMessageHandler.
 */
public class UnityAdmBroadcastReceiver extends ADMMessageReceiver
{
    public UnityAdmBroadcastReceiver()
    {
        super(UnityAdmMessageHandler.class);
    }
}
