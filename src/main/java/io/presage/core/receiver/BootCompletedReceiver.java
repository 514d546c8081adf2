/*
 * Forwards each received broadcast to EventDispatcher.dispatchReceiverEvent as the fixed code 302.
 * The intent itself is ignored. onReceive does nothing while the "io.presage" SDK is disabled.
 * When the SDK is enabled, it measures the dispatch through the StartTimeStats singleton, calling
 * startMeasure before handleReceive and stopMeasure after it.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class BootCompletedReceiver extends BaseReceiver {
    public void handleReceive(Context context, Intent intent) {
        // Sends getReceiverCode() rather than anything read from the intent, so every broadcast
        // delivered here produces the same event.
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public BootCompletedReceiver() {
        // Delegates with the shared StartTimeStats instance so construction timing is stopped on
        // that same object.
        this(StartTimeStats.getInstance());
    }

    private BootCompletedReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BootCompletedReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BootCompletedReceiver;-><init>()V");
        // The start is conditional on the SDK being enabled, but stopMeasure is called either way.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/BootCompletedReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/BootCompletedReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Code identifying this receiver to the dispatcher.
        return 302;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/BootCompletedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/BootCompletedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Wrapped by the measurement calls, so the recorded span covers only the dispatch.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/BootCompletedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
