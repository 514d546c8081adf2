package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows a list that its owner keeps; the owner calls notifyDataSetChanged after changing it. The
 * view type of a row is the index of its layout in the provider's layouts; a layout left out of
 * them gives -1, which ListView takes as a row it never recycles.
 */
public class ItemListAdapter extends ItemAdapter {
   private final LayoutInflater inflater;
   private final ArrayList<Object> items;
   private final ItemViewProvider provider;

   public ItemListAdapter(Context context, ArrayList<Object> items, ItemViewProvider provider) {
      this.inflater = LayoutInflater.from(context);
      this.items = items;
      this.provider = provider;
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getViewTypeCount() {
      return Math.max(1, provider.getLayouts().size());
   }

   @Override
   public int getItemViewType(int position) {
      return provider.getLayouts().indexOf(provider.getLayout(getItem(position)));
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return provider.recycle(inflater, convertView, parent, getItem(position));
   }
}
