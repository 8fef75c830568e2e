/*
 * Shows PaymentResult entries in a spinner, one spinner_row per entry whose text is the entry's
 * name. The closed view and the drop-down rows are built by the same helper.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;

import java.util.ArrayList;

public class PlanSpinnerAdapter extends ArrayAdapter<PaymentResult> {
    private Context context;
    private ArrayList<PaymentResult> plans;

    public PlanSpinnerAdapter(Context context, ArrayList<PaymentResult> plans) {
        // The same list object goes to ArrayAdapter and to plans, so the count from super and the
        // rows read here come from one list.
        super(context, R.layout.spinner_row, plans);
        this.context = context;
        this.plans = plans;
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView; the row's text comes from
     * getName of the entry at that position.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView rowText = (TextView) convertView.findViewById(R.id.txtSpinnervalue);
        rowText.setText(this.plans.get(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries look exactly like the selected item because they share buildView.
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
