package galreza.ezzetech.com.rehanaflexi.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one fund row's icon and title views, keeping a reference to the adapter that created it.
 */
class FundRowHolder {
    ImageView icon;
    TextView title;
    final FundListAdapter outer;

    FundRowHolder(FundListAdapter outer) {
        this.outer = outer;
    }
}
