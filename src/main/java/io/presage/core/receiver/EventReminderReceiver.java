/*
 * Converts every broadcast it receives into EventDispatcher.dispatchReceiverEvent with the
 * constant code 305, using only the context. onReceive returns immediately unless DexBridge
 * reports the "io.presage" SDK enabled. In that case it starts a StartTimeStats measurement, calls
 * handleReceive and then stops the measurement.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class EventReminderReceiver extends BaseReceiver {
    public void handleReceive(Context context, Intent intent) {
        // The intent parameter is unused; the event sent depends only on getReceiverCode().
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public EventReminderReceiver() {
        // Supplies the StartTimeStats singleton to the private constructor, where the construction
        // measurement is ended.
        this(StartTimeStats.getInstance());
    }

    private EventReminderReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/EventReminderReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/EventReminderReceiver;-><init>()V");
        // Timing begins only when the SDK is enabled and ends on the instance passed in.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/EventReminderReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/EventReminderReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Code this receiver reports through handleReceive.
        return 305;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/EventReminderReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/EventReminderReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Dispatch runs inside the measured span; stopMeasure follows only a normal return.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/EventReminderReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
