/*
 * Turns each incoming broadcast into one call to EventDispatcher.dispatchReceiverEvent carrying
 * this receiver's fixed code, 303. onReceive first checks whether the "io.presage" SDK is enabled
 * and returns at once if it is not. Otherwise it times handleReceive between startMeasure and
 * stopMeasure on the shared StartTimeStats instance.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class BluetoothReceiver extends BaseReceiver {
    /**
     * Only the context and getReceiverCode() reach the dispatcher, so the intent's action and
     * extras do not change what is sent.
     */
    public void handleReceive(Context context, Intent intent) {
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public BluetoothReceiver() {
        // Passes the StartTimeStats singleton to the private constructor, which closes its
        // construction-time measurement.
        this(StartTimeStats.getInstance());
    }

    private BluetoothReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BluetoothReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BluetoothReceiver;-><init>()V");
        // Starts a measurement only when the SDK is enabled, then stops it under the same method
        // key.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/BluetoothReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/BluetoothReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Value passed on by handleReceive; changing it changes which event the dispatcher
        // receives.
        return 303;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BluetoothReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/BluetoothReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // stopMeasure is reached only if handleReceive returns normally.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/BluetoothReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
