/*
 * Shows request numbers from a cursor as list rows and supplies prefix search for filtering.
 * newView inflates list_item and bindView fills its txtRequest text from the cursor's second
 * column. When the adapter's filter runs, runQueryOnBackgroundThread either hands the constraint
 * to a FilterQueryProvider, if one is set, or asks DatabaseManager.searchRequests for numbers
 * starting with the typed text, and that cursor becomes the adapter's data.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;

public class RequestHistoryAdapter extends CursorAdapter {
    private Context context;
    private DatabaseManager database = null;

    /**
     * The database is opened here because runQueryOnBackgroundThread queries through it without
     * opening it first.
     */
    public RequestHistoryAdapter(Context context, Cursor cursor, int flags){
        super(context, cursor, flags);
        this.context = context;
        database = new DatabaseManager(context);
        database.open();
    }

    /**
     * Index 1 is the number column in the searchRequests result (_id, number), so any cursor given
     * to this adapter must put the number second.
     */
    private String getRequestNumber(Cursor cursor){
        return  cursor.getString(1);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String requestNumber = getRequestNumber(cursor);
        TextView textRequest = (TextView) view.findViewById(R.id.txtRequest);
        textRequest.setText(requestNumber);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        TextView textRequest = (TextView) view.findViewById(R.id.txtRequest);
        textRequest.setText(getRequestNumber(cursor));
        return  view;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint becomes an empty prefix, which searchRequests turns into the pattern
        // "%", matching every number, still capped at five rows.
        String query = "";
        if(constraint != null){
            query = constraint.toString();
        }
        return database.searchRequests(query);
    }
}
