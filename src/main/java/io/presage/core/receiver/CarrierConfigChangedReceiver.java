/*
 * Reports each received broadcast to EventDispatcher.dispatchReceiverEvent under the constant code
 * 304, without reading the intent. The "io.presage" enabled check in onReceive gates everything.
 * If the SDK is off, the method logs and returns. If it is on, the method brackets handleReceive
 * with startMeasure and stopMeasure on the StartTimeStats singleton.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class CarrierConfigChangedReceiver extends BaseReceiver {
    public void handleReceive(Context context, Intent intent) {
        // The dispatched value comes only from getReceiverCode(), so it is 304 whatever the
        // broadcast contains.
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public CarrierConfigChangedReceiver() {
        // Public entry point that hands the shared StartTimeStats instance to the private
        // constructor.
        this(StartTimeStats.getInstance());
    }

    private CarrierConfigChangedReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/CarrierConfigChangedReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/CarrierConfigChangedReceiver;-><init>()V");
        // Construction measurement: startMeasureIfSDKEnabled takes the package and method key
        // joined by "|", while stopMeasure takes the key alone.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/CarrierConfigChangedReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/CarrierConfigChangedReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Fixed code for this receiver; handleReceive forwards it unchanged.
        return 304;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/CarrierConfigChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // A disabled SDK means no timing and no dispatch for this broadcast.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/CarrierConfigChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // If handleReceive throws, stopMeasure below is skipped.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/CarrierConfigChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
