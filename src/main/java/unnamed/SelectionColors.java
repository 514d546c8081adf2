/*
 * Immutable pair of colour values for selection handles and background, with value-based equality,
 * hashing and a readable string form.
 */
package unnamed;

public final class SelectionColors {
   public final long selectionHandleColor;
   public final long selectionBackgroundColor;

   public SelectionColors(long selectionHandleColor, long selectionBackgroundColor) {
      this.selectionHandleColor = selectionHandleColor;
      this.selectionBackgroundColor = selectionBackgroundColor;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SelectionColors)) {
         return false;
      } else {
         SelectionColors colors = (SelectionColors)other;
         // Colours are compared through a helper rather than with ==, and both must match for the
         // objects to be equal.
         if (!RippleState.valuesEqual(this.selectionHandleColor, colors.selectionHandleColor)) {
            return false;
         } else if (!RippleState.valuesEqual(this.selectionBackgroundColor, colors.selectionBackgroundColor)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The result is the handle colour's hash times 31 plus the background colour's hash.
      int hash = RippleState.defaultValue;
      hash = Long.hashCode(this.selectionHandleColor);
      return Long.hashCode(this.selectionBackgroundColor) + hash * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SelectionColors(selectionHandleColor=");
      builder.append(RippleState.describe(this.selectionHandleColor));
      builder.append(", selectionBackgroundColor=");
      builder.append(RippleState.describe(this.selectionBackgroundColor));
      builder.append(')');
      return builder.toString();
   }
}
