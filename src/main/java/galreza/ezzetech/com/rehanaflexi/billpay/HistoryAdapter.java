/*
 * Lists history entries held by an SmsLogsFragment. It reads owner.items and the owner's loading,
 * more-pages and error state on every call rather than keeping its own copy. Positions below
 * items.size() are entries (view type 0), and one status row (type 1) may follow them. Entry rows
 * are bound through a HistoryRowHolder stored as the view's tag, and only entry rows are enabled.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.SubscriptionInfo;
import galreza.ezzetech.com.rehanaflexi.util.ViewUtil;

class HistoryAdapter extends BaseAdapter {

    private Context context;
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    /**
     * Source of the item list and of the state that decides whether a status row is shown.
     */
    final SmsLogsFragment owner;

    public HistoryAdapter(SmsLogsFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == 0);
    }

    @Override
    public int getCount() {
        // One status row is added when loading with no items yet, when more pages remain, or after
        // an error. Example: 20 items with hasMore() true gives 21, with position 20 as the status
        // row.
        return owner.items.size() + ((owner.isLoading() && owner.items.size() == 0) || owner.hasMore() || owner.hasLoadError() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The status row has no item, so it gives null here and -1 as its id.
        return getItemViewType(position) == 0 ? owner.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return getItemViewType(position) == 0 ? owner.items.get(position).hashCode() : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= owner.items.size() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only recycled views of the same type, so a reused convertView here
        // is always a status view.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.list_item_status, parent, false);

            }
            // While owner.loading, the progress and text are hidden. After a load error, the text
            // is blank. Otherwise, the row shows progress and "Loading...".
            if (owner.loading) {
                convertView.findViewById(R.id.progress)
                        .setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
            } else if (owner.hasLoadError()) {
                convertView.findViewById(R.id.progress)
                        .setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.text1)).setText(" ");
            } else {
                convertView.findViewById(R.id.progress)
                        .setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.text1)).setText("Loading...");
            }

        } else {
            HistoryRowHolder holder;
            if (convertView == null) {
                convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.sms_logs_list_row, parent, false);

                holder = new HistoryRowHolder(this);
                holder.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                holder.number = (TextView) convertView.findViewById(R.id.txtNumber);
                holder.showTime = (TextView) convertView.findViewById(R.id.txtShowTime);
                holder.senderRow = (TableRow) convertView.findViewById(R.id.tblSender);
                holder.sender = (TextView) convertView.findViewById(R.id.txtSender);
                holder.line1Row = (TableRow) convertView.findViewById(R.id.tblLine1);
                holder.line1 = (TextView) convertView.findViewById(R.id.txtLine1);
                holder.line2Row = (TableRow) convertView.findViewById(R.id.tblLine2);
                holder.line2 = (TextView) convertView.findViewById(R.id.txtLine2);
                holder.successText = (TextView) convertView.findViewById(R.id.txtSuccess);
                // The color is picked once per inflated row and kept in the holder, so a recycled
                // row keeps its color whatever item it shows.
                holder.color = colorGenerator.getRandomColor();
                convertView.setTag(holder);
            } else {
                holder = (HistoryRowHolder) convertView.getTag();
            }
            SubscriptionInfo item = owner.items.get(position);
            // Round letter icon made from the first character of the entry's service, upper-cased.
            TextDrawable letterIcon = TextDrawable.builder().buildRound(Character.toString(item.getService().charAt(0)).toUpperCase(), holder.color);
            holder.avatar.setImageDrawable(letterIcon);
            holder.number.setText(item.getNumber());
            holder.showTime.setText(item.getDate());
            holder.line1.setText(item.getLine1());
            holder.line2.setText(item.getLine2());
            ViewUtil.setStatusColor(holder.successText, item.getStatus());
            holder.successText.setText(item.getStatus());
            // "-1" is the value HistoryLoader stores when the server sent no provider; in that
            // case the sender row is hidden.
            if (!item.getProvider().equalsIgnoreCase("-1")) {
                holder.senderRow.setVisibility(View.VISIBLE);
                holder.sender.setText(item.getProvider());
            } else {
                holder.senderRow.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
