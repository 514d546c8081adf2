// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the application
// the SDK was started with (null before).
package unnamed;

import android.content.Context;

public final class ContextProvider {
    public static Context getContext() {
        return NimbusConfig.application;
    }
}
