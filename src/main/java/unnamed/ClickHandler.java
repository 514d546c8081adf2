package unnamed;

import android.view.View;

/**
 * Handles a click on a view of a list row, with the row's item.
 */
public interface ClickHandler {
   void onClick(View view, Object item);
}
