// Stand-in for the Tapjoy SDK's privacy state (Tapjoy's own code, which the game's TapjoyMediator
// sets; see com/tapjoy/Tapjoy.java): the values in memory, and the app's context, which connect
// gives, for storing them. 2 stands for true, 1 for false, 0 for not set.
package unnamed;

import android.content.Context;

public class ConsentState {
    private static final ConsentState instance = new ConsentState();
    public String usPrivacy;
    public Context context;
    public int gdpr;
    public int belowConsentAge;

    public static ConsentState getInstance() {
        return instance;
    }
}
