// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): its Vungle demand
// provider, which hears how Vungle's start ended and logs it.
package unnamed;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleError;

public final class VungleInitCallback implements InitializationListener {
    public static final VungleInitCallback INSTANCE = new VungleInitCallback();

    @Override
    public void onSuccess() {
        AdLogger.log("Vungle successfully initialized");
    }

    @Override
    public void onError(VungleError error) {
        AdLogger.log("Error initializing Vungle: " + error.getLocalizedMessage());
    }
}
