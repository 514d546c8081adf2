// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): hears what a
// shown ad does.
package unnamed;

public interface NimbusAdEventListener {
    void onAdEvent(AdEvent event);
}
