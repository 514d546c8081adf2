/*
 * Singleton that forwards a render node and an optional, possibly null, effect to a shared helper,
 * keeping that call in one place.
 */
package unnamed;

import android.graphics.RenderNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenderNodeUtils {
   public static final RenderNodeUtils INSTANCE = new RenderNodeUtils();

   public final void apply(@NotNull RenderNode node, @Nullable NodeEffect effect) {
      RenderNodeCalls.apply(node, effect);
   }
}
