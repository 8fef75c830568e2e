/*
 * Feeds a ListView with the payment rows held in PayHistoryActivity.payments plus an optional
 * trailing status row. The activity's flags isLoaderBusy, canLoadMore, hasError and refreshing
 * decide whether that row exists. They also decide whether it shows a spinner with "Loading...", a
 * blank text or nothing. Row views are recycled by type, and payment rows keep their TextViews in
 * a PayHistoryViewHolder stored as the view's tag.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.model.OrderInfo;

class PayHistoryAdapter extends BaseAdapter {

    final PayHistoryActivity activity;
    private Context context;

    public PayHistoryAdapter(PayHistoryActivity payHistoryActivity, Context mContext) {
        activity = payHistoryActivity;
        context = mContext;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only payment rows (type 0) are clickable; the status row is not.
     */
    @Override
    public boolean isEnabled(int i) {
        return getItemViewType(i) == 0;
    }

    @Override
    public int getCount() {
        int count = activity.payments.size();
        // add more cell in end
        // show progressbar or show more button in list end
        // by checking loader condition
        if ((activity.isLoaderBusy() && activity.payments.size() == 0) ||
                activity.canLoadMore() || activity.hasError()) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        if (getItemViewType(i) == 0) {
            return activity.payments.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (getItemViewType(i) == 0) {
            // Ids come from the OrderInfo's hashCode; the status row gets -1.
            return activity.payments.get(i).hashCode();
        } else {
            return -1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int i) {
        // Any position at or past the payment count is the status row, type 1.
        return i >= activity.payments.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // With two view types, a recycled view passed in here already has the matching layout.
        if (getItemViewType(i) == 1) {

            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.list_item_status, viewGroup, false);
            }

            // While refreshing, the status row stays in the list but hides both spinner and text.
            if (activity.refreshing) {
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.text1)).setVisibility(View.GONE);
                return view;
            }
            view.findViewById(R.id.text1).setVisibility(View.VISIBLE);
            // On error the text is set to a single space, leaving the row visually empty.
            if (activity.hasError()) {
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.text1)).setText(" ");
            } else {
                view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.text1)).setText("Loading...");
            }
            return view;

        } else {

            // ---inflate the layout for each list row---
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.payment_history_list_row,
                        viewGroup, false);

                // ---view holder pattern---
                PayHistoryViewHolder holder = new PayHistoryViewHolder(this);
                holder.titleView = (TextView) view.findViewById(R.id.txtTitle);
                holder.noteView = (TextView) view.findViewById(R.id.txtNote);
                holder.amountView = (TextView) view.findViewById(R.id.txtAmount);
                holder.dateView = (TextView) view.findViewById(R.id.txtShowTime);

                view.setTag(holder);
            }

            // ---get a reference to the views---
            PayHistoryViewHolder holder = (PayHistoryViewHolder) view.getTag();

            // Each payment fills title, note, amount and date through that row's holder.
            OrderInfo order = activity.payments.get(i);

            // ---set the text for each textview---
            holder.titleView.setText(order.getTitle());
            holder.noteView.setText(order.getNote());
            holder.amountView.setText(order.getAmount());
            holder.dateView.setText(order.getDate());

            return view;

        }

    }


}
