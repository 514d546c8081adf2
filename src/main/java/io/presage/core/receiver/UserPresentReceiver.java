/*
 * Extends BroadcastReceiver directly. Each broadcast becomes a call to
 * EventDispatcher.dispatchEvent with the constant 400, not the dispatchReceiverEvent path used
 * elsewhere in this package. onReceive does nothing while the "io.presage" SDK is disabled. When
 * it is enabled, onReceive times handleReceive with startMeasure and stopMeasure on the shared
 * StartTimeStats instance. There is no getReceiverCode here.
 */
package io.presage.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.core.EventDispatcher;

public class UserPresentReceiver extends BroadcastReceiver {
    public UserPresentReceiver() {
        // Hands the StartTimeStats singleton to the private constructor, which stops the
        // construction measurement.
        this(StartTimeStats.getInstance());
    }

    private UserPresentReceiver(StartTimeStats startTimeStats) {
        super();
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/UserPresentReceiver;-><init>()V");
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/UserPresentReceiver;-><init>()V");
        // Begins timing only if the SDK is enabled; the stop below runs regardless.
        DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/core/receiver/UserPresentReceiver;-><init>()V");
        startTimeStats.stopMeasure("Lio/presage/core/receiver/UserPresentReceiver;-><init>()V");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/core/receiver/UserPresentReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // A disabled SDK skips both timing and dispatch.
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/core/receiver/UserPresentReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // stopMeasure follows only if this call returns normally.
        handleReceive(context, intent);
        instance.stopMeasure("Lio/presage/core/receiver/UserPresentReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(Context context, Intent intent) {
        // The intent is ignored; every broadcast dispatches the same value, 400.
        EventDispatcher.dispatchEvent(context, 400);
    }
}
