/*
 * Adds a mutable long position to a base slot that is identified by an index.
 */
package unnamed;

public final class LongSlot extends BaseSlot {
   public long position;

   public LongSlot(int index) {
      super(index);
   }
}
