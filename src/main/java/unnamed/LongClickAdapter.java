package unnamed;

import android.util.Pair;
import android.view.View;

/**
 * Long-click listener of a row view: hands the click to the handler of the (view id, handler)
 * pair, with the row's item.
 */
public final class LongClickAdapter implements View.OnLongClickListener {
   public final Pair pair;
   public final Object item;
   public final View itemView;

   public LongClickAdapter(Pair pair, Object item, View itemView) {
      this.pair = pair;
      this.item = item;
      this.itemView = itemView;
   }

   @Override
   public boolean onLongClick(View view) {
      return ((LongClickHandler) pair.second).onLongClick(view, item);
   }
}
