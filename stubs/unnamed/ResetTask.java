// Stand-in for the Nefta SDK's reset after a consent change (see AdSdk): tells the service.
package unnamed;

import standin.StandInAd;

public class ResetTask implements Runnable {
    public ResetTask(int kind) {
    }

    @Override
    public void run() {
        StandInAd.log("Nefta", "reset consent=" + AdSdk.hasUserConsent);
    }
}
