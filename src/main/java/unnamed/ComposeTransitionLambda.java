/*
 * Captures the arguments of one composable call so it can be re-invoked later with a new composer
 * handle; the stored values are replayed unchanged and only the flags are recomputed.
 */
package unnamed;

public final class ComposeTransitionLambda extends LambdaBase implements FlowBlock {
   public final boolean visible;
   public final ViewModifier modifier;
   public final EnterAnimation enter;
   public final ExitAnimation exit;
   public final String label;
   public final ComposableContent content;
   public final int changed;

   public ComposeTransitionLambda(boolean visible, ViewModifier modifier, EnterAnimation enter, ExitAnimation exit, String label, ComposableContent content, int changed) {
      super(2);
      this.visible = visible;
      this.modifier = modifier;
      this.enter = enter;
      this.exit = exit;
      this.label = label;
      this.content = content;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composer, Object flags) {
      ComposerHandle composerHandle = (ComposerHandle)composer;
      ((Number)flags).intValue();
      // The incoming flags are read but not used; the forwarded flags come from the captured
      // changed value with bit 0 set, so changed 4 becomes 5 before mergeFlags transforms it.
      int updatedFlags = CoroutineUtils.mergeFlags(this.changed | 1);
      androidx.compose.animation.a.b(this.visible, this.modifier, this.enter, this.exit, this.label, this.content, composerHandle, updatedFlags);
      return UnitValue.INSTANCE;
   }
}
