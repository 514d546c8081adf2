/*
 * Holds process-wide static references; the store is created when the class loads, while the
 * handle and dispatcher start as null.
 */
package unnamed;

public abstract class SharedRegistry {
   public static StoreHandle handle;
   public static SharedStore store;
   public static Dispatcher dispatcher;

   static {
      store = new SharedStore();
   }
}
