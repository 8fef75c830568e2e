/*
 * Shows ContactInfo entries in a spinner, one spinner_row per entry whose text is the entry's
 * name. The closed view and the drop-down rows share a single helper, so they look the same.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.ContactInfo;

import java.util.ArrayList;

public class SpinnerCategoryAdapter extends ArrayAdapter<ContactInfo> {
    private Context context;
    private ArrayList<ContactInfo> categories;

    public SpinnerCategoryAdapter(Context context, ArrayList<ContactInfo> categories) {
        // The same list object goes to ArrayAdapter and to categories, so the count from super
        // matches the rows built here.
        super(context, R.layout.spinner_row, categories);
        this.context = context;
        this.categories = categories;
    }

    /**
     * Inflates a new row on every call rather than reusing convertView; the text comes from
     * getName of the entry at that position.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView rowText = (TextView) convertView.findViewById(R.id.txtSpinnervalue);
        rowText.setText(categories.get(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Both entry points go through buildView, so drop-down rows match the selected view.
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
