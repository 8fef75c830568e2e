/*
 * Renders a list of UserDetails as rows with an icon, title, amount and cost. getView inflates
 * report_list_row only when no recycled row is passed in, and caches that row's views in a
 * ViewHolder stored as the view's tag. For each position it first tries a PNG asset named after
 * the item's uri. Only when that fails does it open the database, check t_colors for a color keyed
 * by the same uri, build a round letter icon, and close the database again.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.UserDetails;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * List adapter for report rows; each row shows an asset icon when one exists, otherwise a letter
 * icon built from the first character of the report id.
 */
public class ServiceListAdapter extends BaseAdapter{
    private Context context = null;
    private ArrayList<UserDetails> items = null;
    /**
     * Not opened in the constructor; getView opens and closes it around each color lookup.
     */
    private DatabaseManager database = null;

    // supplies the fallback color for letter icons
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    public ServiceListAdapter(Context context, ArrayList<UserDetails> items) {
        this.context = context;
        this.items = items;
        database = new DatabaseManager(context);
    }

    /**
     * Returns true once the asset opens and decodes; an IOException, such as no file for the uri,
     * is caught and printed, and the caller then draws a letter icon instead. Example: uri "abc"
     * reads services/abc.png from assets.
     */
    private boolean loadIcon(ImageView imageView, UserDetails service){
        boolean found = false;

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open("services/" + service.getUri() + ".png");
            Drawable drawable = Drawable.createFromStream(inputStream, service.getUri());
            imageView.setBackground(drawable);
            inputStream.close();
            found = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return found;
    }


    /**
     * Typed accessor behind getItem; a position outside the list throws IndexOutOfBoundsException.
     */
    public UserDetails getItemAt(int position){
        return  items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The row id is the position itself, so an id follows the slot, not the item, when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // attached as the tag. Otherwise the tag is cast back, which works only because every
        // recycled row was built in this branch.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.report_list_row, parent, false);
            holder = new ViewHolder(this);
            holder.icon = (ImageView)view.findViewById(R.id.imgIcon);
            holder.title = (TextView)view.findViewById(R.id.txtTitle);
            holder.amount = (TextView)view.findViewById(R.id.txtAmount);
            holder.cost = (TextView)view.findViewById(R.id.txtCost);
            // Fallback color is read once per holder and then reused for every report shown in that
            // row.
            holder.color = colorGenerator.getRandomColor();
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        UserDetails report = items.get(position);

        // Rows that get an asset icon never touch the database; the letter-icon path opens it and
        // closes it for each row.
        if(!loadIcon(holder.icon, report)){
            database.open();
            if(database.hasColor(report.getUri())){
                int color = database.getColor(report.getUri());
                Logger.log("" + color);
                // A stored color for this report id takes precedence over the holder's fallback
                // color.
                TextDrawable icon = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).bold().toUpperCase().endConfig().buildRound(Character.toString(report.getUri().charAt(0)).toUpperCase(), color);
                holder.icon.setBackground(icon);
            }else {
                // charAt(0) throws on an empty report id, so ids must have at least one character.
                TextDrawable icon = TextDrawable.builder().buildRound(Character.toString(report.getUri().charAt(0)).toUpperCase(), holder.color);
                holder.icon.setBackground(icon);
            }
            database.close();
        }

        holder.title.setText(report.getTitle());
        // Amount gets a label prefix, while cost is set as returned.
        holder.amount.setText("Amount: " + report.getAmount());
        holder.cost.setText(report.getCost());

        return view;
    }
}
