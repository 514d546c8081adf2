/*
 * Maps each received broadcast to a single EventDispatcher.dispatchReceiverEvent call with the
 * constant 306. The intent's action and extras are never consulted. onReceive bails out when the
 * "io.presage" SDK is disabled. Otherwise it records the time spent in handleReceive through
 * matching startMeasure and stopMeasure calls on the StartTimeStats singleton.
 */
package io.presage.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.BaseReceiver;
import io.presage.core.EventDispatcher;

public class NextAlarmClockChangedReceiver extends BaseReceiver {
    public void handleReceive(Context context, Intent intent) {
        // Sends only the context and this receiver's code, so repeated broadcasts give identical
        // events.
        EventDispatcher.dispatchReceiverEvent(context, getReceiverCode());
    }

    public NextAlarmClockChangedReceiver() {
        // Passes the shared StartTimeStats instance so the private constructor can stop the
        // construction measurement on it.
        this(StartTimeStats.getInstance());
    }

    private NextAlarmClockChangedReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/NextAlarmClockChangedReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/NextAlarmClockChangedReceiver;-><init>()V");
        // The start depends on the SDK being enabled; the stop that follows is unconditional.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/NextAlarmClockChangedReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/NextAlarmClockChangedReceiver;-><init>()V");
    }

    @Override
    public int getReceiverCode() {
        // Value forwarded to the dispatcher by handleReceive for every broadcast here.
        return 306;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/NextAlarmClockChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Without an enabled SDK, neither measurement nor dispatch happens.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/NextAlarmClockChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // Measured section: if handleReceive throws, the stopMeasure call is not reached.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/NextAlarmClockChangedReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
