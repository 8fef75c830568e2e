/*
 * Lists ProductInfo titles in a spinner, using the spinner_row layout for both the closed spinner
 * and its drop-down. getView and getDropDownView both go through createRowView. It inflates a
 * fresh row on every call and sets the row's text from the title of the item at that position.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.ProductInfo;

import java.util.ArrayList;

public class ServiceSpinnerAdapter extends ArrayAdapter<ProductInfo>{
    private Context context;
    private ArrayList<ProductInfo> items;

    public ServiceSpinnerAdapter(Context context, ArrayList<ProductInfo> items){
        super(context, R.layout.spinner_row, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return createRowView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        return createRowView(position, view, parent);
    }

    /**
     * The passed-in view is replaced, not reused, so each call costs one inflation. The position
     * must lie within items, the list given to the constructor.
     */
    private View createRowView(int position, View view, ViewGroup parent){
        view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        ((TextView) view.findViewById(R.id.txtSpinnervalue)).setText(items.get(position).getTitle());
        return  view;
    }
}
