// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): its log, printed
// as the stand-in's lines.
package unnamed;

import standin.StandInAd;

public final class AdLogger {
    public static void log(String message) {
        StandInAd.log("Nimbus", message);
    }
}
