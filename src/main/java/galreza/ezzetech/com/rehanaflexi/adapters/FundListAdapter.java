/*
 * Supplies the rows of a list of LoginInfo entries, each one a fund_list_row with an icon and a
 * title. getView reuses rows through a FundRowHolder stored as the view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.LoginInfo;

import java.util.ArrayList;

public class FundListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so count and rows always reflect its current contents.
     */
    private ArrayList<LoginInfo> funds;

    public FundListAdapter(Context context, ArrayList<LoginInfo> funds) {
        this.context = context;
        this.funds = funds;
    }

    @Override
    public int getCount() {
        return this.funds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.funds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id follows the slot and not the entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundRowHolder holder;

        // A null convertView means no row is available for reuse: inflate one with attachToRoot
        // false so the list attaches it itself, and cache its child views in a new holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.fund_list_row, parent, false);
            holder = new FundRowHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            // A reused row still carries the holder it got when it was inflated, so no lookups are
            // repeated.
            holder = (FundRowHolder) convertView.getTag();
        }

        LoginInfo fund = this.funds.get(position);
        // The row title comes from getTitle, and the icon is chosen from getId.
        holder.title.setText(fund.getTitle());

        // Only an id equal to "1" gets the fund background; any other value, and every
        // non-null one, gets the voucher background. A null id throws.
        if (fund.getId().equalsIgnoreCase("1"))
            holder.icon.setBackgroundResource(R.mipmap.fund_bg);
        else
            holder.icon.setBackgroundResource(R.mipmap.voucher_bg);

        return convertView;
    }
}
