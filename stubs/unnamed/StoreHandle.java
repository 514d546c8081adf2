// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the handle that
// SharedRegistry holds once assigned; nothing here assigns it.
package unnamed;

public final class StoreHandle {
}
