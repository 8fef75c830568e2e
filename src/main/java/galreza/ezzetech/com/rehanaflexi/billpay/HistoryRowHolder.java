/*
 * Caches the views of one history entry row, so HistoryAdapter looks them up only once per
 * inflated row. It also holds the letter-icon color chosen for that row.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

class HistoryRowHolder {

    ImageView avatar;
    TextView number;
    TextView showTime;
    TableRow senderRow;
    TextView sender;
    TableRow line1Row;
    TextView line1;
    TableRow line2Row;
    TextView line2;
    TextView successText;
    int color;

    final HistoryAdapter adapter;

    HistoryRowHolder(HistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
