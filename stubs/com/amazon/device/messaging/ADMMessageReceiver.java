// Stand-in for Amazon Device Messaging's receiver base (Amazon's push servers can't be had here):
// holds a wake lock for each delivered message, starts the app's handler service with it, and lets
// the handler release the hold.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public class ADMMessageReceiver extends BroadcastReceiver {
    private static final String WAKE_LOCK_ID = "com.amazon.device.messaging.wake_lock_id";
    private static final Map<Integer, PowerManager.WakeLock> held = new HashMap<>();
    private static int nextId = 1;

    private final Class<? extends ADMMessageHandlerBase> handler;

    public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ADM:" + handler.getSimpleName());
        lock.acquire(60_000);
        Intent service = new Intent(intent).setClass(context, handler);
        synchronized (held) {
            held.put(nextId, lock);
            service.putExtra(WAKE_LOCK_ID, nextId++);
        }
        context.startService(service);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        PowerManager.WakeLock lock;
        synchronized (held) {
            lock = held.remove(intent.getIntExtra(WAKE_LOCK_ID, 0));
        }
        if (lock == null) {
            return false;
        }
        lock.release();
        return true;
    }
}
