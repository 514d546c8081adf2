/*
 * Holds an interstitial ad handler, its request value, and load and show callbacks created with
 * this adapter and the code 1.
 */
package unnamed;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

public final class ScarInterstitialAdAdapter
    extends ScarAdBase {

    public final ScarInterstitialAdHandler adHandler;
    public final ListenerValueAlt adRequest;
    public final ScarLoadCallback loadCallback;
    public final ScarShowCallback showCallback;

    public ScarInterstitialAdAdapter(ScarInterstitialAdHandler adHandler, ListenerValueAlt summary) {
        // The callbacks are created first and receive this adapter before the handler fields are
        // assigned.
        this.loadCallback = new ScarLoadCallback(this, 1);
        this.showCallback = new ScarShowCallback(this, 1);
        this.adHandler = adHandler;
        this.adRequest = summary;
    }
}
