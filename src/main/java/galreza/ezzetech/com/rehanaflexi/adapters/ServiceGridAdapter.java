/*
 * Fills a grid with TransactionSummary services, each cell a custom_grid layout showing the
 * service title as its subtitle. The cell background is the asset image services/<uri>.png when it
 * can be opened, or otherwise a round tile showing the title's first letter. A tile's color comes
 * from the color table in DatabaseManager, keyed by the service uri; if the table has no entry, it
 * uses a random Material color picked when the cell was first inflated. The database is opened and
 * closed inside getView around each tile lookup.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ServiceGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TransactionSummary> services;
    private DatabaseManager db;
    /**
     * MATERIAL draws random colors from a fixed palette; it is used for each newly inflated cell's
     * fallback color.
     */
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    public ServiceGridAdapter(Context context, ArrayList<TransactionSummary> services) {
        this.context = context;
        this.services = services;
        // One DatabaseManager serves the whole adapter, and getView opens and closes it for each
        // lookup.
        db = new DatabaseManager(context);
    }

    /**
     * Returns true only if the asset opened and the drawable was set without an IOException. A
     * missing file makes open throw, so the stack trace is printed and false tells the caller to
     * draw a letter tile instead.
     */
    private boolean loadBackground(FrameLayout layout, TransactionSummary service) {
        boolean result = false;
        AssetManager manager = context.getAssets();

        try {
            InputStream stream = manager.open("services/"
                    + service.getUri() + ".png");
            // The uri doubles as the drawable's source name.
            Drawable drawable = Drawable.createFromStream(stream, service.getUri());
            layout.setBackgroundDrawable(drawable);
            stream.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Typed access to a service by grid position; getItem returns the same object as an Object.
     */
    public TransactionSummary getService(int position) {
        return services.get(position);
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.custom_grid, parent, false);
            viewHolder = new ServiceViewHolder(this);
            viewHolder.layout = (FrameLayout) convertView.findViewById(R.id.layoutService);
            viewHolder.title = (TextView) convertView.findViewById(R.id.txtDefaultService);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.textView);
            // The fallback color is picked once per inflated cell, so a recycled cell keeps its
            // color even when it shows a different service.
            viewHolder.defaultColor = colorGenerator.getRandomColor();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceViewHolder) convertView.getTag();
        }

        // Fields are set again on each call because recycled cells still hold the previous
        // service's data.
        TransactionSummary service = services.get(position);
        viewHolder.subtitle.setText(service.getTitle());

        // Services of type 20089 always use the image and never fall back to a letter tile.
        if (service.getType() == 20089) {
            // The title view is hidden here, and the return value of loadBackground is not checked
            // on this path.
            viewHolder.title.setVisibility(View.GONE);
            loadBackground(viewHolder.layout, service);
        } else {
            // Fall back to a letter icon when no asset image exists.
            if (!loadBackground(viewHolder.layout, service)) {
                // The tile uses the first character of the title, uppercased, so the title must
                // not be empty.
                viewHolder.title.setVisibility(View.GONE);
                // Opened only on the letter-tile path, so cells that have an image never touch the
                // database.
                db.open();

                // A stored color for this uri takes precedence over the cell's random default.
                if (db.hasColor(service.getUri())) {
                    int col = db.getColor(service.getUri());
                    Logger.log(col + "");
                    // Stored colors get a configured tile with white, bold, default-font,
                    // uppercase text; for a title "pay" the tile shows "P".
                    TextDrawable drawable = TextDrawable.builder().beginConfig()
                            .textColor(Color.WHITE).useFont(Typeface.DEFAULT)
                            .bold().toUpperCase().endConfig().buildRound(Character.toString(
                                            service.getTitle().charAt(0))
                                            .toUpperCase(),
                                    col);
                    viewHolder.layout.setBackgroundDrawable(drawable);
                } else {
                    // Without a stored color, the tile uses the default builder configuration and
                    // the cell's defaultColor.
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(Character.toString(service.getTitle().charAt(0))
                                            .toUpperCase(),
                                    viewHolder.defaultColor);
                    viewHolder.layout.setBackgroundDrawable(drawable);
                }
                // Reached after either branch, so each open is matched by a close.
                db.close();
            }
        }
        return convertView;
    }
}
