/*
 * Static helper that hands a path to an outline unchanged.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineUtils {
   public static void setPath(Outline outline, Path path) {
      outline.setPath(path);
   }
}
