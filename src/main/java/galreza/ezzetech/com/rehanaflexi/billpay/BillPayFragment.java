/*
 * Collects a bill payment (provider, account name, account number, area, amount and description)
 * and sends it to the server. onActivityCreated builds controllerUrl, opens the local request
 * history for account-number suggestions and starts loader 0, whose provider list fills the
 * spinner. The send button validates the fields and the provider, then shows either a PIN dialog
 * or a yes/no dialog depending on service.getRequiredPin(). The listener classes in this package
 * call back into submitPayment, which encrypts the form and runs SendTopUpTask. setService must be
 * called before the button is used, and onDestroy destroys the loader and closes the database.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.adapters.RequestHistoryAdapter;
import galreza.ezzetech.com.rehanaflexi.adapters.ServiceSpinnerAdapter;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.loaders.ProviderListLoader;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ProductInfo;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillPayFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<ArrayList<ProductInfo>>, View.OnClickListener, AdapterView.OnItemClickListener {

    private Spinner providerSpinner;
    /**
     * Package-private, like amountField, service and database, so other classes in this package
     * can reach it directly.
     */
    AutoCompleteTextView accountNumberField;
    private EditText accountNameField;
    private EditText areaField;
    EditText amountField;
    private EditText descriptionField;
    private Button sendButton;

    private String controllerUrl;
    private ProgressDialog progressDialog;

    /**
     * Supplies the dialog title and the PIN rule. It is null until setService is called, and
     * onClick dereferences it.
     */
    TransactionSummary service;

    /**
     * Created in onActivityCreated and closed in onDestroy. The suggestion cursor depends on it
     * staying open between the two.
     */
    DatabaseManager database;

    /**
     * Fills account number suggestions from stored request history, with a threshold of 1 so
     * suggestions show after one typed character. The adapter owns the cursor, so it and its
     * database stay open; onDestroy closes the database.
     */
    private void setupAccountSuggestions() {
           /* init the database */
        database.open();
        Cursor historyCursor = database.searchRequests("");
        RequestHistoryAdapter adapter = new RequestHistoryAdapter(getActivity(), historyCursor, 0);
        accountNumberField.setAdapter(adapter);
            /* set the search threshold to 1 */
        accountNumberField.setThreshold(1);
    }


    /**
     * Shows a non-cancelable dialog with a single OK button. That button is handled by
     * DismissClickListener, which receives this fragment and the isError flag.
     */
    final void showMessageDialog(Context context, final String title, final String message, boolean isError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DismissClickListener(this, isError));
        builder.create().show();
    }

    /**
     * Sends the bill payment request. pin is used only when getRequiredPin() is 1, otherwise an empty
     * pin value is sent, so null is allowed from the plain confirm path.
     */
    void submitPayment(String pin) {
        KeyboardUtil.hideKeyboard(descriptionField, getActivity());
        // Repeats the "-1" placeholder check from isSelectionValid. Here it only shows a toast and
        // sends nothing, and it assumes a provider is selected, which onClick has already checked.
        if (((ProductInfo) providerSpinner.getSelectedItem()).getId().equals("-1")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.provider),Toast.LENGTH_LONG).show();
        } else {
            // The outer map holds the action and the session token. The form values go into a
            // second map, which is serialized to JSON and stored in the outer map under the
            // parameter key; the whole outer map is then encrypted into one string.
            Map<String, String> paramList = new HashMap<>();
            paramList.put(EzzeLib.getAction(), ApiKeys.billPayEndpoint());
            paramList.put(EzzeLib.getToken(), TokenStore.getToken(getActivity()));

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(ApiKeys.billParams[0], ((ProductInfo) providerSpinner.getSelectedItem()).getId());
            paramMap.put(ApiKeys.billParams[1], accountNameField.getText().toString().trim());
            paramMap.put(ApiKeys.billParams[2], areaField.getText().toString().trim());
            paramMap.put(ApiKeys.billParams[3], accountNumberField.getText().toString().trim());
            // The amount uses a key from the transfer parameter set, not from billParams.
            paramMap.put(ApiKeys.transferParams[1], amountField.getText().toString().trim());
            paramMap.put(ApiKeys.billParams[4], descriptionField.getText().toString().trim());
            // The pin key is always present. It carries an empty value for services that need no
            // PIN, so the null passed by ConfirmSendListener never reaches the map in that case.
            if (service.getRequiredPin() == 1) {
                paramMap.put(ApiKeys.pinEndpoint(), pin);
            } else {
                paramMap.put(ApiKeys.pinEndpoint(), "");
            }
            paramList.put(EzzeLib.getParameter(), QueryBuilder.toJson(paramMap));
            String parameters = QueryBuilder.encryptMap(paramList);

            ApiRequest request = new ApiRequest();
            request.setUrl(controllerUrl);
            request.setMethod(EzzeLib.getMethod());
            // The encrypted string is the request's only parameter, sent under the default action
            // key.
            request.addParam(EzzeLib.getDefaultAction(), parameters);

            // Connectivity is checked only after the request is built. When offline, a toast is
            // shown and the form keeps its values.
            if (NetworkUtil.isOnline(getActivity())) {
                new SendTopUpTask(this, getActivity(), request).execute();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Package-private so ConfirmPinListener can check the PIN field with the same rule as the form
     * fields.
     */
    boolean isFieldFilled(EditText field) {
        return InputValidator.isNotEmpty(field);
    }

    /**
     * Checks all five fields with no early return, and gives false if any of them is empty.
     */
    private boolean areFieldsValid() {
        boolean isValid = true;
        if (!InputValidator.isNotEmpty(accountNameField)) {
            isValid = false;
        }
        if (!InputValidator.isNotEmpty(accountNumberField)) {
            isValid = false;
        }
        if (!InputValidator.isNotEmpty(areaField)) {
            isValid = false;
        }
        if (!InputValidator.isNotEmpty(amountField)) {
            isValid = false;
        }
        if (!InputValidator.isNotEmpty(descriptionField)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Shows the provider toast and returns false when no provider (the list did not load) or the
     * "-1" placeholder provider is selected.
     */
    private boolean isSelectionValid() {
        boolean isValid = true;
        // The null test comes first so the cast never runs when the spinner has no adapter.
        if (providerSpinner.getSelectedItem() == null || ((ProductInfo) providerSpinner.getSelectedItem()).getId().equals("-1")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.provider),Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Confirmation for services without a PIN. Yes goes through ConfirmSendListener to
     * submitPayment(null); No only dismisses the dialog.
     */
    private void showSendConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(service.getTitle());
        builder.setMessage(getActivity().getResources().getString(R.string.send_title));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.yes), new ConfirmSendListener(this));
        builder.setNegativeButton(getActivity().getResources().getString(R.string.no), new CancelSendListener(this));
        builder.create().show();
    }

    private void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        // Inflated without a parent because the dialog hosts the view.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.bill_pay_dialog, null);
        TextView txtProvider = (TextView) dialogView.findViewById(R.id.txtProvider);
        TextView txtArea = (TextView) dialogView.findViewById(R.id.txtArea);
        TextView txtAccTitle = (TextView) dialogView.findViewById(R.id.txtAccTitle);
        TextView txtAccNumber = (TextView) dialogView.findViewById(R.id.txtAccNo);
        TextView txtAmount = (TextView) dialogView.findViewById(R.id.txtAmount);
        TextView txtDescription = (TextView) dialogView.findViewById(R.id.txtDescription);
        TextView txtCost = (TextView) dialogView.findViewById(R.id.txtCost);
        TextView txtDialogTitle = (TextView) dialogView.findViewById(R.id.txtDialogTitle);

        txtDialogTitle.setText(getActivity().getResources().getString(R.string.pinconfm));
        final EditText etPinNumber = (EditText) dialogView.findViewById(R.id.etPinNumber);

        builder.setView(dialogView);

        // Shows the form's values for the user to check before entering the PIN. The provider
        // title comes from the selected spinner item.
        txtProvider.setText(((ProductInfo) providerSpinner.getSelectedItem()).getTitle());
        txtAccTitle.setText(accountNameField.getText().toString().trim());
        txtAccNumber.setText(accountNumberField.getText().toString().trim());
        txtArea.setText(areaField.getText().toString().trim());
        txtAmount.setText(amountField.getText().toString().trim());
        // The description is shown untrimmed, unlike the other fields.
        txtDescription.setText(descriptionField.getText().toString());
        // Cost shows the amount itself; no fee is added here.
        txtCost.setText(amountField.getText().toString().trim());

        // The PIN field is handed to ConfirmPinListener, which reads it when Confirm is pressed.
        builder.setPositiveButton(getActivity().getResources().getString(R.string.conf), new ConfirmPinListener(this, etPinNumber));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelPinListener(this));

        builder.create().show();
    }

    private void fetchProviders() {
        if (NetworkUtil.isOnline(getActivity())) {
            // The progress dialog is dismissed in onLoadFinished. When offline, no loader starts
            // and the spinner stays without an adapter, so isSelectionValid blocks sending.
            progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(R.string.provider_loading));
            // initLoader returns the existing loader with id 0 if there is one. forceLoad then
            // starts a fetch whether or not that loader already has data.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    final void clearForm() {
        // Returns the spinner to position 0, animating the change.
        providerSpinner.setSelection(0, true);
        accountNameField.setText("");
        accountNumberField.setText("");
        areaField.setText("");
        amountField.setText("");
        descriptionField.setText("");
    }

    @Override
    public android.support.v4.content.Loader<ArrayList<ProductInfo>> onCreateLoader(int id, Bundle args) {
        Map<String, String> paramList = new HashMap<>();
        // The provider list request carries no JSON parameter map, only the action and the token,
        // encrypted the same way as the payment.
        paramList.put(EzzeLib.getAction(), ApiKeys.billParams[5]);
        paramList.put(EzzeLib.getToken(), TokenStore.getToken(getActivity()));

        String data = QueryBuilder.encryptMap(paramList);

        ApiRequest request = new ApiRequest();
        request.setUrl(controllerUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), data);

        return new ProviderListLoader(getActivity(), request);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<ArrayList<ProductInfo>> loader) {
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ArrayList<ProductInfo>> loader, ArrayList<ProductInfo> data) {
        // A null or empty result removes the adapter, so getSelectedItem returns null and
        // isSelectionValid blocks sending.
        if (data != null && data.size() > 0) {
            ServiceSpinnerAdapter adapter = new ServiceSpinnerAdapter(getActivity(), data);
            providerSpinner.setAdapter(adapter);
        } else {
            providerSpinner.setAdapter(null);
        }

        // Null when no progress dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; after
     * recreation, service stays null until setService is called again.
     */
    public BillPayFragment() {
    }

    public void setService(TransactionSummary service) {
        this.service = service;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A stored domain takes priority, and the fixed base is used only when none is stored;
        // either way the controller path is appended. controllerUrl must be set before
        // fetchProviders, because onCreateLoader reads it.
        if (ServerConfig.getDomainName(getActivity()) != null) {
            controllerUrl = ServerConfig.getDomainName(getActivity()) + "/" + EzzeLib.getController();
        } else {
            controllerUrl = "https://billing-portal.example/" + EzzeLib.getController();
        }
        // Created before setupAccountSuggestions, which opens it.
        database = new DatabaseManager(getActivity());
        setupAccountSuggestions();
        fetchProviders();
    }

    @Override
    public void onClick(View view) {

        // The field check comes first, so the provider toast appears only once every field is
        // filled. getRequiredPin() == 1 leads to the PIN dialog; any other value leads to the
        // yes/no confirmation.
        if (areFieldsValid()) {
            if (isSelectionValid()) {
                if (service.getRequiredPin() == 1) {
                    showPinDialog();
                } else {
                    showSendConfirmDialog();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.billpay_fragment, container, false);
        providerSpinner = (Spinner) rootView.findViewById(R.id.spProvider);
        accountNumberField = (AutoCompleteTextView) rootView.findViewById(R.id.etAccountNumber);
        // Picking a suggestion calls onItemClick below.
        accountNumberField.setOnItemClickListener(this);
        accountNameField = (EditText) rootView.findViewById(R.id.etAccountName);
        areaField = (EditText) rootView.findViewById(R.id.etAreaName);
        amountField = (EditText) rootView.findViewById(R.id.etAmount);
        descriptionField = (EditText) rootView.findViewById(R.id.etDescription);
        sendButton = (Button) rootView.findViewById(R.id.btnSendNow);
        sendButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The suggestion adapter's item is a cursor positioned at the picked row. Column 1 becomes
        // the account number text.
        Cursor request = (Cursor) parent.getAdapter().getItem(position);
        accountNumberField.setText(request.getString(1));
    }

    @Override
    public void onDestroy() {
        // Destroys loader 0 so a pending provider load does not outlive the fragment.
        getLoaderManager().destroyLoader(0);
        // Closes the database opened in setupAccountSuggestions.
        database.close();
        super.onDestroy();
    }
}
