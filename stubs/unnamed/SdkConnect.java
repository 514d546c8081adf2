// Stand-in for the Tapjoy SDK's connector (Tapjoy's own code, which the game's TapjoyMediator
// calls; see com/tapjoy/Tapjoy.java).
package unnamed;

import android.content.Context;

import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class SdkConnect {
    public void connect(Context context, String sdkKey, Hashtable<String, ?> flags, ConnectListener listener) {
        Tapjoy.connect(context, sdkKey, flags, listener);
    }
}
