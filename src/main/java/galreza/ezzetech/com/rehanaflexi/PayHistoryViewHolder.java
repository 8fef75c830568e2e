/*
 * Holds the four TextViews of one payment row, so getView can refill a recycled row without
 * looking them up again.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.widget.TextView;

class PayHistoryViewHolder {

    final PayHistoryAdapter adapter;
    TextView titleView;
    TextView noteView;
    TextView amountView;
    TextView dateView;

    PayHistoryViewHolder(PayHistoryAdapter payHistoryAdapter) {
        adapter = payHistoryAdapter;
    }
}
