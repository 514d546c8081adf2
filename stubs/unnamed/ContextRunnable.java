// Stand-in for a Tapjoy SDK task with a context (Tapjoy's own code, which the game's
// TapjoyMediator submits; see com/tapjoy/Tapjoy.java): kind 8 reads the device's advertising id
// from Play services into DeviceInfo.
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class ContextRunnable implements Runnable {
    private final Context context;
    private final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 8) return;
        try {
            DeviceInfo.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException e) {
            SdkLog.error("Can not read the advertising id: " + e.getMessage());
        }
    }
}
