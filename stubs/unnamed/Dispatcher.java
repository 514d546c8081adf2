// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the app settings
// a request carries, which SharedRegistry holds. Not src/main/java/unnamed/Dispatcher.java, an
// unrelated class under the same name that stays out of the build.
package unnamed;

public final class Dispatcher {
}
