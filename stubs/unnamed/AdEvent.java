// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): what a shown ad
// tells its listeners.
package unnamed;

public enum AdEvent {
    IMPRESSION,
    CLICK,
    COMPLETE,
    DISMISS
}
