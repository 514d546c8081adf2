// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the store that
// SharedRegistry creates; nothing here reads it.
package unnamed;

public final class SharedStore {
}
