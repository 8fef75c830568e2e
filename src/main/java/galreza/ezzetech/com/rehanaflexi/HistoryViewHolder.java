package galreza.ezzetech.com.rehanaflexi;

import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Caches one history row's views; avatarColor is that row's fallback avatar color.
 */
class HistoryViewHolder {
  final HistoryListAdapter adapter;
  int avatarColor;
  ImageView avatar;
  TextView number;
  TextView showTime;
  TextView line1;
  TextView line2;
  TextView sender;
  TextView success;
  TableRow line1Row;
  TableRow line2Row;
  TableRow senderRow;

  HistoryViewHolder(HistoryListAdapter historyListAdapter) {
    this.adapter = historyListAdapter;
  }
}
