/*
 * Caches one grid cell's frame and text views, plus the random fallback tile color picked when the
 * cell was first inflated.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.widget.FrameLayout;
import android.widget.TextView;

class ServiceViewHolder {
    final ServiceGridAdapter adapter;
    FrameLayout layout;
    TextView title;
    TextView subtitle;
    int defaultColor;

    ServiceViewHolder(ServiceGridAdapter adapter) {
        this.adapter = adapter;
    }
}
