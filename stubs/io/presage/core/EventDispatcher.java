// Stand-in for Ogury (an ad SDK that can't be had here): the SDK's reaction to system events is not
// here, so each event is logged.
package io.presage.core;

import android.content.Context;
import android.util.Log;

public class EventDispatcher {
    public static void dispatchReceiverEvent(Context context, int receiverCode) {
        Log.d("Ogury", "receiver event " + receiverCode);
    }

    public static void dispatchEvent(Context context, int event) {
        Log.d("Ogury", "event " + event);
    }
}
