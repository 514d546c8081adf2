/*
 * Relays each broadcast it receives to EventDispatcher.dispatchReceiverEvent using the fixed code
 * 307, ignoring the intent. onReceive checks the "io.presage" enabled flag first and returns when
 * it is false. When the flag is true, handleReceive runs between startMeasure and stopMeasure on
 * the StartTimeStats singleton, so its duration is recorded.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class PackageFullyRemovedReceiver extends BaseReceiver {
    public void handleReceive(Context context, Intent intent) {
        // Nothing from the intent is passed on; the dispatched code is always getReceiverCode().
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public PackageFullyRemovedReceiver() {
        // Delegates to the private constructor with the StartTimeStats singleton.
        this(StartTimeStats.getInstance());
    }

    private PackageFullyRemovedReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/PackageFullyRemovedReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/PackageFullyRemovedReceiver;-><init>()V");
        // Conditional start keyed by package and method, followed by a stop under the same method
        // key.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/PackageFullyRemovedReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/PackageFullyRemovedReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Code identifying this receiver to the dispatcher; changing it changes the event seen
        // downstream.
        return 307;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/PackageFullyRemovedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Early return: with the SDK disabled, the broadcast is dropped unmeasured.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/PackageFullyRemovedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // The only work inside the measured span.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/PackageFullyRemovedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
