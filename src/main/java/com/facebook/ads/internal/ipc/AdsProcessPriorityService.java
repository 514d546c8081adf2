/*
 * Provides a bindable Android service that hands clients the binder of a Messenger and wraps each
 * entry point in logging and timing. onCreate and onBind first check DexBridge.isSDKEnabled for
 * the ads package. When it returns true, they time a call to the matching long-named method, which
 * does the real work. When it returns false, the service calls stopSelf instead. The wrapped
 * onBind reads the messenger that the wrapped onCreate builds.
 */
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import androidx.annotation.Keep;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@Keep
public class AdsProcessPriorityService extends Service {
    /**
     * Assigned only in the wrapped onCreate and read only in the wrapped onBind.
     */
    private Messenger mMessenger;

    /**
     * Logs construction, asks DexBridge to start a measurement for this signature, then stops the
     * start-time measurement for the same signature.
     */
    public AdsProcessPriorityService() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;-><init>()V");
    }

    public void safedk_AdsProcessPriorityService_onCreate_975f8e423601fd38f8de57f25d48f2ea() {
        super.onCreate();
        // The messenger only exists so clients can bind; incoming messages are ignored.
        Handler emptyHandler = new Handler();
        this.mMessenger = new Messenger(emptyHandler);
    }

    public IBinder safedk_AdsProcessPriorityService_onBind_d58e21b36055cf9aaeee45d04e364a41(Intent intent) {
        // Every bind gets the binder of the one messenger built in onCreate.
        return this.mMessenger.getBinder();
    }

    public IBinder onBind(Intent intent) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
            // The measurement brackets only the wrapped call, so logging and the enable check are
            // not timed.
            IBinder mBinder = safedk_AdsProcessPriorityService_onBind_d58e21b36055cf9aaeee45d04e364a41(intent);
            StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
            return mBinder;
        }
        // On the disabled path the service stops itself and returns DexBridge's empty IBinder
        // object instead of the messenger's binder.
        stopSelf();
        return (IBinder) DexBridge.generateEmptyObject("Landroid/os/IBinder;");
    }

    public void onCreate() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onCreate()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onCreate()V");
            safedk_AdsProcessPriorityService_onCreate_975f8e423601fd38f8de57f25d48f2ea();
            StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/ipc/AdsProcessPriorityService;->onCreate()V");
            return;
        }
        // The base onCreate still runs before stopSelf on the disabled path.
        super.onCreate();
        stopSelf();
    }
}
