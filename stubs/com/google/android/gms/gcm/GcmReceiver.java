// Stand-in for Google Play services' GCM receiver (Google's push servers can't be had here): takes
// a delivered message (a RECEIVE broadcast) and starts the app's GcmListenerService with it.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName()).putExtras(intent);
        startWakefulService(context, service);
    }

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }
}
