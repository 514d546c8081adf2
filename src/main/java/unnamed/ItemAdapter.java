package unnamed;

import android.widget.BaseAdapter;

/**
 * List adapter whose rows come from an ItemViewProvider.
 */
public abstract class ItemAdapter extends BaseAdapter {
}
