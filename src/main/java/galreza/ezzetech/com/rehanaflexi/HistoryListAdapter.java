/*
 * Feeds the history screen's list from the activity's historyItems and adds one trailing status
 * row while the first page loads, while more pages can be loaded, or while an error is set.
 * Position decides the row type: indexes below the item count are history rows, and the index past
 * them is the status row. History rows use a cached view holder. Their avatar is either the
 * activity's service icon or a letter badge, colored with a stored or random color. The activity's
 * refreshing, loader, paging and error state are read on every count and bind.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.SubscriptionInfo;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.ViewUtil;

class HistoryListAdapter extends BaseAdapter {

  private DatabaseManager localDb;
  private Context context;
  /**
   * Material palette from which each newly created row holder draws a random fallback avatar
   * color.
   */
  private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
  final HistoryActivity activity;

  public HistoryListAdapter(HistoryActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    // Created once per adapter; each bind without a service icon opens and closes it around the
    // color lookup.
    localDb = new DatabaseManager(this.context);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public int getCount() {
    int count = activity.historyItems.size();
    // At most one extra row is added. Example: 20 items with canLoadMore true gives 21, so
    // position 20 is the status row; 0 items with the loader busy gives 1, a lone loading row.
    if ((activity.isLoaderBusy() && activity.historyItems.size() == 0) || activity.canLoadMore() || this.activity.hasError())
      count++;
    return count;
  }

  @Override
  public Object getItem(int position) {
    // Status rows have no backing item, so null is returned for them.
    if (getItemViewType(position) == 0)
      return this.activity.historyItems.get(position);
    return null;
  }

  @Override
  public long getItemId(int position) {
    // The status row gets -1; history rows use their item's hashCode as id.
    if (getItemViewType(position) != 0) return -1L;
    return this.activity.historyItems.get(position).hashCode();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is a history row and type 1 the trailing status row, matching the two types counted
    // by getViewTypeCount.
    if (position >= this.activity.historyItems.size()) return 1;
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (getItemViewType(position) == 1) {
      if (convertView == null)
        convertView = this.activity.getLayoutInflater().inflate(R.layout.list_item_status, parent, false);

      // While refreshing, both the spinner and the text are hidden, leaving an empty row.
      if (this.activity.refreshing) {
        convertView.findViewById(R.id.progress).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
      } else {
        ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
        // An error shows blank text with no spinner; otherwise the row shows a spinner with
        // Loading text.
        if (this.activity.hasError()) {
          convertView.findViewById(R.id.progress).setVisibility(View.GONE);
          ((TextView) convertView.findViewById(R.id.text1)).setText(" ");
        } else {
          convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
          ((TextView) convertView.findViewById(R.id.text1)).setText("Loading...");
        }
      }
    } else {
      //View Holder
      HistoryViewHolder holder;

      //Check Holder
      if (convertView == null) {
        convertView = this.activity.getLayoutInflater().inflate(R.layout.sms_logs_list_row, parent, false);
        holder = new HistoryViewHolder(this);
        holder.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
        holder.number = (TextView) convertView.findViewById(R.id.txtNumber);
        holder.showTime = (TextView) convertView.findViewById(R.id.txtShowTime);
        holder.senderRow = (TableRow) convertView.findViewById(R.id.tblSender);
        holder.sender = (TextView) convertView.findViewById(R.id.txtSender);
        holder.line1Row = (TableRow) convertView.findViewById(R.id.tblLine1);
        holder.line1 = (TextView) convertView.findViewById(R.id.txtLine1);
        holder.line2Row = (TableRow) convertView.findViewById(R.id.tblLine2);
        holder.line2 = (TextView) convertView.findViewById(R.id.txtLine2);
        holder.success = (TextView) convertView.findViewById(R.id.txtSuccess);
        // The random color is fixed per holder, so a recycled view keeps the same fallback color
        // for whichever item it later shows.
        holder.avatarColor = colorGenerator.getRandomColor();
        convertView.setTag(holder);
      } else {
        holder = (HistoryViewHolder) convertView.getTag();
      }

      // Bind Data
      SubscriptionInfo history = this.activity.historyItems.get(position);
      // loadServiceIcon returning false means no icon was set, so a letter badge is drawn from the
      // first character of the service name.
      if(!activity.loadServiceIcon(holder.avatar, history)) {
        //Avatar Info
        localDb.open();
        // A color stored for the service takes priority and is drawn with bold, uppercase white
        // text; otherwise the holder's random color is used with default styling.
        if (localDb.hasColor(history.getService())) {
          int storedColor = localDb.getColor(history.getService());
          Logger.log("" + storedColor);

          TextDrawable serviceDrawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).bold().toUpperCase().endConfig().buildRound(Character.toString(history.getService().charAt(0)).toUpperCase(), storedColor);
          holder.avatar.setImageDrawable(serviceDrawable);

        } else {
          TextDrawable serviceDrawable = TextDrawable.builder().buildRound(Character.toString(history.getService().charAt(0)).toUpperCase(), holder.avatarColor);
          holder.avatar.setImageDrawable(serviceDrawable);
        }
        // Closing after each lookup means the database is opened and closed once for every bound
        // row that lacks a service icon.
        localDb.close();
      }

      holder.number.setText(history.getNumber());
      holder.showTime.setText(history.getDate());
      holder.line1.setText(history.getLine1());
      holder.line2.setText(history.getLine2());

      //Check Status
      ViewUtil.setStatusColor(holder.success, history.getStatus().trim());
      // The status color is chosen from the trimmed status, while the untrimmed text is what is
      // displayed.
      holder.success.setText(history.getStatus());

      // The loader stores -1 when the server sent no provider, and that value hides the sender
      // row.
      if (!(history.getProvider().equalsIgnoreCase("-1"))) {
        holder.senderRow.setVisibility(View.VISIBLE);
        holder.sender.setText(history.getProvider());
      } else {
        holder.senderRow.setVisibility(View.GONE);
      }
    }


    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // Two view types let the list recycle status rows and history rows separately.
    return 2;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only history rows can be clicked; the status row is disabled, which is why
    // areAllItemsEnabled returns false.
    return getItemViewType(position) == 0;
  }
}
