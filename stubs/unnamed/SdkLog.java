// Stand-in for the Tapjoy SDK's logger (Tapjoy's own code, which the game's TapjoyMediator calls;
// see com/tapjoy/Tapjoy.java): prints the line as the stand-in's own.
package unnamed;

import standin.StandInAd;

public class SdkLog {
    public static void error(String message) {
        StandInAd.log("Tapjoy", "error: " + message);
    }
}
