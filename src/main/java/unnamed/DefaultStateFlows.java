/*
 * Holds three shared StateFlow instances, each created once in the static initializer through
 * ViewAnimator.create with its own starting value.
 */
package unnamed;

public abstract class DefaultStateFlows {
   public static final StateFlow zeroFlow;
   public static final StateFlow longFlow;
   public static final StateFlow timerFlow;

   static {
      Marker marker = Globals.INSTANCE;
      zeroFlow = ViewAnimator.create(5, (Object)null);
      int longType = LongValue.TYPE;
      Object holder = StaticHolder.INSTANCE;
      // longFlow starts from a LongValue wrapping ProxyFactory.pack(1, 1), and timerFlow from
      // PackedDimensions built with Packer.pack(1, 1).
      long packed = ProxyFactory.pack(1, 1);
      longFlow = ViewAnimator.create(1, new LongValue(packed));
      timerFlow = ViewAnimator.create(1, new PackedDimensions(Packer.pack(1, 1)));
   }
}
