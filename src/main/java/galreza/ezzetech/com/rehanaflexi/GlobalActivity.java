/*
 * Lets the user send a transfer for one service passed in through the intent extra "SERV".
 * onCreate reads the server domain and the service, sets up the payment-type radios, fills number
 * suggestions from the local database and requests the country list from the server. Pressing send
 * validates the number and amount, then opens either a PIN dialog or a plain confirmation,
 * depending on whether the service's getRequiredPin() is 1. sendTransaction packs the inputs, token and
 * service uri into one encoded request and hands it to SaveTransactionTask. The shared
 * fields service, domain and hasPaymentType must be set in onCreate before any of this runs.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.adapters.RequestHistoryAdapter;
import galreza.ezzetech.com.rehanaflexi.adapters.SpinnerCategoryAdapter;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.loaders.CountryListLoader;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ContactInfo;
import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalActivity extends AppCompatActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks<ArrayList<ContactInfo>>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created only when the country list is requested while online, and dismissed in the result
     * callback, so it stays null on the offline path.
     */
    private ProgressDialog progressDialog;
    /**
     * Base request URL, built from the stored server name plus "/" and the controller path, or
     * from a fixed host when no name is stored. Both the country request and the send request use
     * it.
     */
    String domain;
    /**
     * The service chosen on the previous screen. Its uri picks the radio labels and is sent
     * as the request action, its requiredPin decides whether a PIN is asked, and its minAmount and maxAmount are
     * passed to the amount check.
     */
    TransactionSummary service;
    private Button sendButton, pickButton;
    private RadioButton prepaidRadio, postpaidRadio;
    private RadioGroup typeGroup;
    Spinner countrySpinner, operatorSpinner;
    AutoCompleteTextView numberInput;
    EditText amountInput, phoneCodeInput;
    private GalreZaApplication app;
    /**
     * Set only by configureTypeGroup. When it is false, the radio group is hidden, the type is
     * sent as an empty string and the PIN dialog shows the generic transfer label.
     */
    private boolean hasPaymentType = false;
    DatabaseManager dbHelper;

    /**
     * Shows a blocking alert with a single OK button. setCancelable(false) means it closes only
     * through that button, whose listener receives the refresh flag.
     */
    final void showAlert(Context context, String title, String message, boolean refresh) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new RefreshDialogListener(GlobalActivity.this, refresh));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Attached to the country spinner in onCreate. It is built at field initialization, so it
     * holds this activity from the start.
     */
    private AdapterView.OnItemSelectedListener countrySelectListener = new OperatorSelectListener(this);

    /**
     * Builds and sends the transfer request. Input is checked again here, so a dialog left open
     * while the fields change cannot send an empty or rejected amount. The inner map holds number,
     * amount, type, PIN, country name and operator; it becomes JSON nested under the parameter key
     * of an outer map that also carries the action and token. The outer map is then encoded into a
     * single request parameter. Both spinners need a selected item.
     */
    void sendTransaction(String pin) {
        KeyboardUtil.hideKeyboard(amountInput, this);
        if (isInputValid() && isAmountValid()) {
            String phoneCode = ((ContactInfo)countrySpinner.getSelectedItem()).getPhoneCode();
            String phone = numberInput.getText().toString().trim();
            Map<String, String> map = new HashMap<>();
            map.put(EzzeLib.getAction(), service.getUri().trim());
            map.put(EzzeLib.getToken(), TokenStore.getToken(this));
            Map<String, String> inputMap = new HashMap<>();
            // The country code is joined to the number with no separator, so code "44" and number
            // "7000000000" are sent as "447000000000".
            inputMap.put(ApiKeys.transferParams[0], phoneCode + phone);
            inputMap.put(ApiKeys.transferParams[1], amountInput.getText().toString().trim());
            // "1" means the first radio is checked and "2" the second. Services without a type
            // still send the key, with an empty value, so every request carries the same keys.
            if (hasPaymentType) {
                if (prepaidRadio.isChecked()) {
                    inputMap.put(ApiKeys.transferParams[2], "1");
                } else {
                    inputMap.put(ApiKeys.transferParams[2], "2");
                }
            } else {
                inputMap.put(ApiKeys.transferParams[2], "");
            }
            // The PIN is included only when getRequiredPin() is 1, the same case in which onClick shows
            // the PIN dialog; otherwise the key carries an empty string.
            if (service.getRequiredPin() == 1) {
                inputMap.put(ApiKeys.pinEndpoint(), pin);
            } else {
                inputMap.put(ApiKeys.pinEndpoint(), "");
            }
            inputMap.put(ApiKeys.transferParams[3],((ContactInfo)countrySpinner.getSelectedItem()).getId());
            inputMap.put(ApiKeys.transferParams[4],((PaymentResult)operatorSpinner.getSelectedItem()).getId());
            map.put(EzzeLib.getParameter(), QueryBuilder.toJson(inputMap));
            String query = QueryBuilder.encryptMap(map);
            ApiRequest request = new ApiRequest();
            request.setUrl(domain);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), query);
            // Connectivity is checked only after the request is built. When offline, nothing is
            // sent and only a toast is shown.
            if (NetworkUtil.isConnected(this)) {
                new SaveTransactionTask(this, this, request).execute();
            } else {
                Toast.makeText(this,getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
            }
        }
    }

    boolean isFieldValid(EditText editText) {
        return InputValidator.isNotEmpty(editText);
    }

    /**
     * Shows the progress dialog and passes id 0 and this activity to the support loader manager;
     * onDestroy uses the same id. When offline, only a short toast appears and the country spinner
     * stays empty.
     */
    private void loadCountries() {
        if (NetworkUtil.isConnected(this)) {
            progressDialog = ProgressDialog.show(this, "",
                    this.getResources().getString(R.string.opt_loading));
            getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            Toast.makeText(this,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the number field's drop-down from all stored requests, using an empty search string,
     * and shows suggestions after one typed character. The adapter owns the cursor, so it and its
     * database stay open; onDestroy closes the database.
     */
    private void loadSuggestions() {
        dbHelper.open();
        Cursor cursor = dbHelper.searchRequests("");
        RequestHistoryAdapter adapter = new RequestHistoryAdapter(this, cursor, 0);
        numberInput.setAdapter(adapter);
        numberInput.setThreshold(1);
    }

    /**
     * Confirmation used when no PIN is required. It is titled with the service title; Yes goes to
     * ClearDialogListener and No to DismissDialogListener, and tapping outside does not close it.
     */
    final void showSendConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(service.getTitle());
        builder.setMessage(getResources().getString(R.string.send_title));
        builder.setPositiveButton(getResources().getString(R.string.yes), new ClearDialogListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new DismissDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the type, number and amount next to a PIN field. The PIN EditText is handed to
     * ConfirmInputListener so it can be read when Confirm is pressed. The type label follows the
     * same rule as sendTransaction: the checked radio's text when the service has a type,
     * otherwise the generic transfer string.
     */
    final void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.custom_pin_dialog, null);
        TextView typeTxt = (TextView) root.findViewById(R.id.txtType);
        TextView numberTxt = (TextView) root.findViewById(R.id.txtNumber);
        TextView amountTxt = (TextView) root.findViewById(R.id.txtAmount);
        EditText pinText = (EditText) root.findViewById(R.id.etPinNumber);
        TextView title = (TextView) root.findViewById(R.id.txtDialogTitle);
        title.setText(getResources().getString(R.string.pinconfm));
        builder.setView(root);
        if (hasPaymentType) {
            if (prepaidRadio.isChecked()) {
                typeTxt.setText(prepaidRadio.getText().toString());
            } else {
                typeTxt.setText(postpaidRadio.getText().toString());
            }
        } else {
            typeTxt.setText(getResources().getString(R.string.trns));
        }
        numberTxt.setText(numberInput.getText().toString().trim());
        amountTxt.setText(amountInput.getText().toString().trim());
        builder.setPositiveButton(getResources().getString(R.string.conf), new ConfirmInputListener(this, pinText));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps the service uri to the radio labels: "flexiload" and "intopup" show
     * Prepaid/Postpaid, "bkash" shows Cash In/Cash Out, and any other uri hides the group.
     * It must run after the radios are found and before sending, because it sets hasPaymentType.
     */
    private void configureTypeGroup() {
        switch (service.getUri()) {
            case "flexiload":
                hasPaymentType = true;
                typeGroup.setVisibility(View.VISIBLE);
                prepaidRadio.setText("Prepaid");
                postpaidRadio.setText("Postpaid");
                break;
            case "bkash":
                hasPaymentType = true;
                typeGroup.setVisibility(View.VISIBLE);
                prepaidRadio.setText("Cash In");
                postpaidRadio.setText("Cash Out");
                break;
            case "intopup":
                hasPaymentType = true;
                typeGroup.setVisibility(View.VISIBLE);
                prepaidRadio.setText("Prepaid");
                postpaidRadio.setText("Postpaid");
                break;

            default:
                hasPaymentType = false;
                typeGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both fields are always checked, even when the number is already empty; the result is true
     * only when both pass and a country and an operator are selected (their lists may have failed
     * to load).
     */
    final boolean isInputValid() {
        boolean valid = isFieldValid(numberInput);
        if (isFieldValid(amountInput)) {
        } else {
            valid = false;
        }
        if (countrySpinner.getSelectedItem() == null || operatorSpinner.getSelectedItem() == null) {
            Toast.makeText(this, getResources().getString(R.string.opt_sel), Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    final void clearFields() {
        numberInput.setText("");
        amountInput.setText("");
    }

    @Override
    public android.support.v4.content.Loader<ArrayList<ContactInfo>> onCreateLoader(int id, Bundle args) {
        Map<String, String> map = new HashMap<>();
        map.put(EzzeLib.getAction(), ApiKeys.transferParams[5]);
        map.put(EzzeLib.getToken(), TokenStore.getToken(this));
        String query = QueryBuilder.encryptMap(map);
        ApiRequest request = new ApiRequest();
        request.setUrl(domain);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), query);
        return new CountryListLoader(this, request);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ArrayList<ContactInfo>> loader, ArrayList<ContactInfo> data) {
        if (data != null && data.size() > 0) {
            SpinnerCategoryAdapter adapter = new SpinnerCategoryAdapter(this, data);
            countrySpinner.setAdapter(adapter);
        } else {
            countrySpinner.setAdapter(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<ArrayList<ContactInfo>> loader) {

    }

    /**
     * Delegates the amount check to InputValidator, passing the amount field together with the
     * service's getMinAmount() and getMaxAmount().
     */
    public boolean isAmountValid() {
            return InputValidator.isAmountInRange(amountInput, service.getMinAmount(), service.getMaxAmount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1202 is the request code used by the pick-number button in onClick. Only the first row
        // of the returned contact is read. The number is read against the selected country, so
        // without one (the country list did not load) the pick is ignored.
        if (requestCode == 1202 && resultCode == RESULT_OK && countrySpinner.getSelectedItem() != null) {
            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null, null,null, null);
            cursor.moveToFirst();
            String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
            cursor.close();
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            try {
                // The contact number goes to parse(...) together with "+" and the selected country
                // code, and on success getNationalNumber() of the result fills the field. If
                // NumberParseException is thrown, the raw contact number is used instead, so the
                // field is filled either way.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNo, "+" + ((ContactInfo) countrySpinner.getSelectedItem()).getPhoneCode());
                numberInput.setText(""+numberProto.getNationalNumber());
            } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                Logger.log(""+e.getMessage());
                numberInput.setText(phoneNo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendNow:
                // Validation runs before either dialog opens, so neither appears for empty fields
                // or a rejected amount. A getRequiredPin() of 1 chooses the PIN dialog.
                if (isInputValid() && isAmountValid()){
                    if (service.getRequiredPin() == 1) {
                        showPinDialog();
                    } else {
                        showSendConfirm();
                    }
                }
                break;
            case R.id.btnPickNumber:
                Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(pick, 1202);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. service must be read from the "SERV" extra before the title and
        // configureTypeGroup use it, and the radios must be found before configureTypeGroup
        // changes them. Without that extra, the title call fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = (GalreZaApplication) getApplicationContext();
        dbHelper = new DatabaseManager(this);
        if (ServerConfig.getDomainName(this) != null) {
            domain = ServerConfig.getDomainName(this)+"/"+EzzeLib.getController();
        } else {
            domain = "https://recharge.example/"+EzzeLib.getController();
        }
        Intent intent = getIntent();
        service = (TransactionSummary) intent.getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());
        countrySpinner = (Spinner) findViewById(R.id.spCountry);
        countrySpinner.setOnItemSelectedListener(countrySelectListener);
        operatorSpinner = (Spinner) findViewById(R.id.spOperator);
        numberInput = (AutoCompleteTextView) findViewById(R.id.etNumber);
        numberInput.setOnItemClickListener(this);
        amountInput = (EditText) findViewById(R.id.etAmount);
        phoneCodeInput = (EditText) findViewById(R.id.etPhoneCode);
        typeGroup = (RadioGroup) findViewById(R.id.rdGroup);
        prepaidRadio = (RadioButton) findViewById(R.id.rdPrepaid);
        postpaidRadio = (RadioButton) findViewById(R.id.rdPostpaid);
        sendButton = (Button) findViewById(R.id.btnSendNow);
        pickButton = (Button) findViewById(R.id.btnPickNumber);
        sendButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        configureTypeGroup();
        // Editor actions on the amount field go to GlobalEditorActionListener.
        amountInput.setOnEditorActionListener(new GlobalEditorActionListener(this));
        loadSuggestions();
        loadCountries();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
        numberInput.setText(cursor.getString(1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            domain = savedInstanceState.getString("DOMAIN");
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("DOMAIN",domain);
        outState.putSerializable("SER",service);
        super.onSaveInstanceState(outState);
    }
}
