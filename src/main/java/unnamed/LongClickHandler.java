package unnamed;

import android.view.View;

/**
 * Handles a long click on a view of a list row, with the row's item.
 */
public interface LongClickHandler {
   boolean onLongClick(View view, Object item);
}
