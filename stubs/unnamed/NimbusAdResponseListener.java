// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): hears how a
// request ends.
package unnamed;

public interface NimbusAdResponseListener {
    void onAdResponse(AdResponse response);

    void onAdRendered(AdController controller);

    void onError(NimbusError error);
}
