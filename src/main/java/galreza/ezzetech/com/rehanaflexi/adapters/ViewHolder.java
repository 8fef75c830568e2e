/*
 * Caches one report row's views and its fallback letter-icon color, reused by
 * ServiceListAdapter.getView.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final ServiceListAdapter adapter;

    ImageView icon;
    TextView title, amount, cost;

    int color;

    ViewHolder(ServiceListAdapter adapter) {
        this.adapter = adapter;
    }
}
