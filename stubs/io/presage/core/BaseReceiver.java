// Stand-in for Ogury (an ad SDK that can't be had here): the base of its broadcast receivers, each
// with the code of the event it stands for.
package io.presage.core;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
    public abstract int getReceiverCode();
}
