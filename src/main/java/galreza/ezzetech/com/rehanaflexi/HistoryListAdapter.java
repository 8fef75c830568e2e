package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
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

/**
 * List of history rows plus one trailing status row (type 1) used for the loading, empty or end
 * states.
 */
class HistoryListAdapter extends BaseAdapter {

  private DatabaseManager localDb;
  private Context context;
  private ColorGenerator avatarGenerator = ColorGenerator.MATERIAL;
  final HistoryActivity activity;

  public HistoryListAdapter(HistoryActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    localDb = new DatabaseManager(this.context);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public int getCount() {
    int count = activity.historyItems.size();
    // One extra status row is added when the list is empty after loading, when more pages remain,
    // or while the loader runs. For example, 10 items with more pages gives a count of 11.
    if ((activity.isLoadComplete() && activity.historyItems.size() == 0) || activity.canLoadMore() || this.activity.isLoaderStarted())
      count++;
    return count;
  }

  @Override
  public Object getItem(int position) {
    // The status row has no item, so it returns null.
    if (getItemViewType(position) == 0)
      return this.activity.historyItems.get(position);
    return null;
  }

  @Override
  public long getItemId(int position) {
    if (getItemViewType(position) != 0) return -1L;
    // The id is the item's hashCode, so stable ids only hold if equal items hash the same.
    return ((SubscriptionInfo) this.activity.historyItems.get(position)).hashCode();
  }

  @Override
  public int getItemViewType(int position) {
    if (position >= this.activity.historyItems.size()) return 1;
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (getItemViewType(position) == 1) {
      if (convertView == null)
        convertView = this.activity.getLayoutInflater().inflate(R.layout.list_item_status, parent, false);

      // While refreshing, the status row shows neither the spinner nor the text.
      if (this.activity.refreshing) {
        convertView.findViewById(R.id.progress).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
      } else {
        ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
        if (this.activity.isLoaderStarted()) {
          convertView.findViewById(R.id.progress).setVisibility(View.GONE);
          ((TextView) convertView.findViewById(R.id.text1)).setText(" ");
        } else {
          convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
          ((TextView) convertView.findViewById(R.id.text1)).setText("Loading...");
        }
      }
    } else {
      //Old View
      HistoryViewHolder oldView;

      //Check Holder
      if (convertView == null) {
        convertView = this.activity.getLayoutInflater().inflate(R.layout.sms_logs_list_row, parent, false);
        oldView = new HistoryViewHolder(this);
        oldView.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
        oldView.number = (TextView) convertView.findViewById(R.id.txtNumber);
        oldView.showTime = (TextView) convertView.findViewById(R.id.txtShowTime);
        oldView.senderRow = (TableRow) convertView.findViewById(R.id.tblSender);
        oldView.sender = (TextView) convertView.findViewById(R.id.txtSender);
        oldView.line1Row = (TableRow) convertView.findViewById(R.id.tblLine1);
        oldView.line1 = (TextView) convertView.findViewById(R.id.txtLine1);
        oldView.line2Row = (TableRow) convertView.findViewById(R.id.tblLine2);
        oldView.line2 = (TextView) convertView.findViewById(R.id.txtLine2);
        oldView.success = (TextView) convertView.findViewById(R.id.txtSuccess);
        // Each holder gets a color when it is created, so a recycled row keeps its fallback avatar
        // color.
        oldView.colorSeed = avatarGenerator.getRandomColor();
        convertView.setTag(oldView);
      } else {
        oldView = (HistoryViewHolder) convertView.getTag();
      }

      // Bind Data
      SubscriptionInfo infoValue = (SubscriptionInfo) this.activity.historyItems.get(position);
      // The default letter avatar is drawn only when the activity did not set the avatar itself.
      if(!activity.loadServiceIcon(oldView.avatar, infoValue)) {
        //Avatar Info
        localDb.open();
        // A color stored for the plan wins over the holder's color. Only the first character of
        // the plan is used, so an empty plan throws.
        if (localDb.hasColor(infoValue.getService())) {
          int serviceColor = localDb.getColor(infoValue.getService());
          Logger.log("" + serviceColor);

          TextDrawable serviceDrawable = TextDrawable.builder().beginConfig().textColor(-1).useFont(Typeface.DEFAULT).bold().toUpperCase().endConfig().buildRound(Character.toString(infoValue.getService().charAt(0)).toUpperCase().toUpperCase(), serviceColor);
          oldView.avatar.setImageDrawable(serviceDrawable);

        } else {
          TextDrawable serviceDrawable = TextDrawable.builder().buildRound(Character.toString(infoValue.getService().charAt(0)).toUpperCase().toUpperCase(), oldView.colorSeed);
          oldView.avatar.setImageDrawable(serviceDrawable);
        }
        localDb.close();
      }

      oldView.number.setText(infoValue.getNumber());
      oldView.showTime.setText(infoValue.getDate());
      oldView.line1.setText(infoValue.getLine1());
      oldView.line2.setText(infoValue.getLine2());

      //Check Status
      ViewUtil.setStatusColor(oldView.success, infoValue.getStatus().trim());
      oldView.success.setText(infoValue.getStatus());

      // "-1" is the loader's marker for a missing provider, which hides the sender row.
      if (!(infoValue.getProvider().equalsIgnoreCase("-1"))) {
        oldView.senderRow.setVisibility(View.VISIBLE);
        oldView.sender.setText(infoValue.getProvider());
      } else {
        oldView.senderRow.setVisibility(View.GONE);
      }
    }


    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItemViewType(position) == 0;
  }
}
