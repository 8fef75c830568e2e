/*
 * Shows a list of LoginInfo funds in an alert dialog with a Cancel button and reports the tapped
 * entry to a FundListener. setFunds and bindListener must both run before the dialog is shown:
 * onCreateDialog builds the adapter from funds, and onItemClick calls the listener and then
 * dismisses. Both are plain fields and are not written to the saved instance state.
 */
package galreza.ezzetech.com.rehanaflexi.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.adapters.FundListAdapter;
import galreza.ezzetech.com.rehanaflexi.model.LoginInfo;

import java.util.ArrayList;

public class FundSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayList<LoginInfo> funds;
    private FundListener listener;

    private void populateList() {
        FundListAdapter adapter = new FundListAdapter(getActivity(), funds);
        listView.setAdapter(adapter);
    }

    /**
     * Throws at bind time if the activity does not implement FundListener, rather than failing
     * later on a click.
     */
    public void bindListener(AppCompatActivity activity) {
        try {
            listener = (FundListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description so the message names the host that lacks
            // the interface.
            throw new ClassCastException(activity.toString() + " must implement FundListener");
        }
    }

    public void setFunds(ArrayList<LoginInfo> funds) {
        this.funds = funds;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null root because the AlertDialog supplies the container for its custom
        // view.
        View view = inflater.inflate(R.layout.fund_list_dialog, null);
        listView = (ListView) view.findViewById(R.id.lvFunds);
        listView.setOnItemClickListener(this);
        populateList();
        builder.setView(view);
        builder.setTitle("Add Fund");
        builder.setNegativeButton("Cancel", new CancelClickListener(this));
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes funds directly, which matches the adapter's rows because the
        // adapter wraps the same list.
        LoginInfo info = funds.get(position);
        listener.onFundSelected(info);
        dismiss();
    }
}
