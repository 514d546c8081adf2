package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes the row view of an item, from one of several layouts.
 */
public interface ItemViewProvider {
   List<Integer> getLayouts();

   int getLayout(Object item);

   View recycle(LayoutInflater inflater, View view, ViewGroup parent, Object item);
}
