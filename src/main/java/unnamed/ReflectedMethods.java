/*
 * Keeps three reflected Method handles together so they can be looked up once and passed around as
 * one value.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectedMethods {
   public final Method primary;
   public final Method secondary;
   public final Method tertiary;

   public ReflectedMethods(Method primary, Method secondary, Method tertiary) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
   }
}
