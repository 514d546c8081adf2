/*
 * Creates one shared PrimaryHelper and one Limiter built with 1 at class load.
 */
package unnamed;

public abstract class SharedSingletons {
   public static final PrimaryHelper primaryHelper = new PrimaryHelper();
   public static final Limiter limiter = new Limiter(1);
}
