// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): makes the
// full-screen controller for a loaded ad.
package unnamed;

import android.app.Activity;

public final class AdControllerFactory {
    public static AdController createController(AdResponse response, Activity activity) {
        return new AdController(response, activity, null);
    }
}
