/*
 * Base for list-item binders that can inflate one of several layouts per item. recycle reuses a
 * view only if it was inflated from the same layout. typedRecycle inflates when needed, runs
 * reset, wires the registered click and long-click handlers by child view id, and finally calls
 * onPostRecycle. Handlers are kept in two sparse arrays keyed by view id and changed through the
 * fluent withListener and clear methods.
 */
package unnamed;

import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class LayoutBinder implements ItemViewProvider {
   /**
    * Key under which inflate stores the layout id on the view; recycle reads it back to decide
    * whether the view can be reused.
    */
   private static final int LAYOUT_TAG = 123456789;
   protected final SparseArray<ClickHandler> clickMap = new SparseArray<>();
   protected final SparseArray<LongClickHandler> longClickMap = new SparseArray<>();
   /**
    * Filled during field initialization, which runs before any subclass constructor body, so
    * defineLayouts must not rely on subclass fields set in that constructor.
    */
   protected final List<Integer> layouts = this.defineLayouts();

   public LayoutBinder clearListener(int viewId) {
      this.clickMap.remove(viewId);
      return this;
   }

   public LayoutBinder clearLongClickListener(int viewId) {
      this.longClickMap.remove(viewId);
      return this;
   }

   public abstract List defineLayouts();

   @Override
   public List<Integer> getLayouts() {
      return this.layouts;
   }

   public abstract void onPostRecycle(View view, ViewGroup parent, Object item);

   public View inflate(LayoutInflater inflater, ViewGroup parent, Object item) {
      int layout = this.getLayout(item);
      View view = inflater.inflate(layout, parent, false);
      view.setTag(LAYOUT_TAG, layout);
      return view;
   }

   @Override
   public View recycle(LayoutInflater inflater, @Nullable View view, ViewGroup parent, Object item) {
      if (view != null) {
         Integer tag = (Integer)view.getTag(LAYOUT_TAG);
         // A view with no tag, or with a tag for another layout, is dropped; for example, a view
         // tagged with layout A offered for an item needing layout B is replaced by a fresh
         // inflation.
         if (tag == null || tag.intValue() != this.getLayout(item)) {
            view = null;
         }
      }

      return this.typedRecycle(inflater, view, parent, item);
   }

   public View reset(View view) {
      return view;
   }

   public View typedRecycle(LayoutInflater inflater, @Nullable View view, ViewGroup parent, Object item) {
      View itemView = this.reset(view == null ? this.inflate(inflater, parent, item) : view);
      ListenerBinder.bindClicks(this.clickMap, item, itemView);
      SparseArray longClickMap = this.longClickMap;
      if (itemView != null) {
         for(int index = 0; index < longClickMap.size(); ++index) {
            Pair pair = new Pair<>(longClickMap.keyAt(index), longClickMap.valueAt(index));
            Integer viewId = (Integer)pair.first;
            LongClickAdapter listener = new LongClickAdapter(pair, item, itemView);
            View child = itemView.findViewById(viewId);
            if (child != null) {
               child.setOnLongClickListener(listener);
            }
         }
      }

      this.onPostRecycle(itemView, parent, item);
      return itemView;
   }

   public LayoutBinder withListener(int viewId, ClickHandler handler) {
      this.clickMap.put(viewId, handler);
      return this;
   }

   public LayoutBinder withListener(int viewId, LongClickHandler handler) {
      this.longClickMap.put(viewId, handler);
      return this;
   }
}
