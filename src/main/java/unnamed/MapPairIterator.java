/*
 * Walks the inherited items array two slots at a time; e.g. index 2 yields a MapPair of items[2]
 * and items[3] and moves index to 4.
 */
package unnamed;

public final class MapPairIterator extends PairIterator {
   public final PairMapper mapping;

   public MapPairIterator(PairMapper mapping) {
      this.mapping = mapping;
   }

   @Override
   public final Object next() {
      int index = this.index;
      this.index = index + 2;
      return new MapPair(this.mapping, this.items[index], this.items[index + 1]);
   }
}
