/*
 * Two-argument lambda that binds a handler, an argument and a bit mask. On each call it renders
 * through one of two handler methods chosen by kind. The first argument must be a ChannelState and
 * is passed on. The second must be a Number, and its value is not used.
 */
package unnamed;

public final class ParamBoundLambda extends LambdaBase implements FlowBlock {
   public final int kind;
   public final ParamHandler owner;
   public final Object arg;
   public final int mask;

   public ParamBoundLambda(ParamHandler handler, Object arg, int mask, int kind) {
      super(2);
      this.kind = kind;
      this.owner = handler;
      this.arg = arg;
      this.mask = mask;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      ChannelState state = (ChannelState)first;
      ((Number)second).intValue();
      switch(kind) {
      case 0: {
         // Bit 0 is always set before the mask goes through CoroutineUtils.updateFlags; e.g. mask
         // 4 becomes 5.
         int flags = CoroutineUtils.updateFlags(this.mask | 1);
         this.owner.renderPrimary(this.arg, state, flags);
         return UnitValue.INSTANCE;
      }
      default: {
         int flags = CoroutineUtils.updateFlags(this.mask | 1);
         this.owner.renderSecondary(this.arg, state, flags);
         return UnitValue.INSTANCE;
      }
      }
   }
}
