/*
 * List adapter for support tickets that reads rows straight from the activity's items list. It
 * adds one status row at the end while tickets are loading, while more can be fetched, or after
 * the last load failed. Ticket rows are view type 0 and keep a SupportRowHolder in the view tag.
 * The status row is type 1, disabled, and shows a spinner, blank text or nothing, depending on the
 * activity's state.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
import galreza.ezzetech.com.rehanaflexi.util.ViewUtil;

class SupportListAdapter extends BaseAdapter {
    final SupportActivity activity;
    private Context context;

    public SupportListAdapter(SupportActivity supportActivity, Context context) {
        this.activity = supportActivity;
        this.context = context;
    }

    public boolean hasStableIds() {
        return true;
    }

    public int getViewTypeCount() {
        // Two types let the list recycle ticket rows and status rows separately, so a reused view
        // always matches its type.
        return 2;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    public int getCount() {
        int itemCount = this.activity.items.size();
        // With 5 items and canLoadMore true this returns 6; the busy-and-empty case gives a single
        // status row for a first load.
        if ((this.activity.isLoaderBusy() && this.activity.items.size() == 0) || this.activity.canLoadMore() || this.activity.hasError()) {
            return itemCount + 1;
        }
        return itemCount;
    }

    public Object getItem(int position) {
        return getItemViewType(position) == 0 ? this.activity.items.get(position) : null;
    }

    public long getItemId(int position) {
        // The status row gets -1; ticket ids come from the item's hashCode.
        return getItemViewType(position) != 0 ? -1 : this.activity.items.get(position).hashCode();
    }

    public int getItemViewType(int position) {
        // Any position at or past items.size() is the status row, which is position 5 in the 6-row
        // example.
        return position >= this.activity.items.size() ? 1 : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SupportRowHolder holder;
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.list_item_status, parent, false);
            }
            // While refreshing, both spinner and text are hidden, leaving an empty footer row.
            if (this.activity.refreshing) {
                convertView.findViewById(R.id.progress).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
            } else if (this.activity.hasError()) {
                // On error the spinner is hidden and the text shows a single space.
                convertView.findViewById(R.id.progress).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.text1)).setText(" ");
            } else {
                convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.text1)).setText("Loading...");
            }
        } else if (viewType == 0) {
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.support_list_row, parent, false);
                holder = new SupportRowHolder(this);
                holder.subjectView = (TextView) convertView.findViewById(R.id.txtSubject);
                holder.dateTimeView = (TextView) convertView.findViewById(R.id.txtDateTime);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.txtDescription);
                holder.statusView = (TextView) convertView.findViewById(R.id.txtStatus);
                convertView.setTag(holder);
            } else {
                // A recycled ticket row already carries its holder, so the views are not looked up
                // again.
                holder = (SupportRowHolder) convertView.getTag();
            }
            ShippingDetails ticket = this.activity.items.get(position);
            holder.subjectView.setText(ticket.getTitle());
            holder.dateTimeView.setText(ticket.getDate());
            holder.descriptionView.setText(ticket.getMessage());
            ViewUtil.setTicketStatusColor(holder.statusView, ticket.getStatus());
            holder.statusView.setText(ticket.getStatus());
        }
        return convertView;
    }
}
