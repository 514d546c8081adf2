package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Binds click handlers, keyed by view id, to the views of a list row.
 */
public final class ListenerBinder {
   /**
    * Ids not present in the row are skipped.
    */
   public static void bindClicks(SparseArray<ClickHandler> clickMap, Object item, View itemView) {
      if (itemView == null) {
         return;
      }
      for (int index = 0; index < clickMap.size(); ++index) {
         final ClickHandler handler = clickMap.valueAt(index);
         View child = itemView.findViewById(clickMap.keyAt(index));
         if (child != null) {
            child.setOnClickListener(view -> handler.onClick(view, item));
         }
      }
   }
}
