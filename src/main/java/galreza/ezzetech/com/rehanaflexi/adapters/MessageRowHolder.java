package galreza.ezzetech.com.rehanaflexi.adapters;

import android.widget.TextView;

/**
 * Caches one message row's sender, body and date text views along with its owning adapter.
 */
class MessageRowHolder {
    TextView sender;
    TextView body;
    TextView date;

    final MessageListAdapter adapter;

    MessageRowHolder(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
