/*
 * Collects a recipient number and an amount for the service passed in the "SERV" intent extra,
 * checks them against that service's limits, and sends the transfer request to the server.
 * onCreate builds the base URL and binds the views. It then lets applyServiceType decide whether
 * the type radio group shows, and fills number suggestions from the local database. The send
 * button validates, then opens either the PIN dialog or a yes/no confirmation, and each dialog
 * listener is constructed with this activity. sendRequest nests the fields into maps, encrypts
 * them and hands the result to RequestSendTask. The contact picker answers through
 * onActivityResult with request code 1202.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.adapters.RequestHistoryAdapter;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

public class RequestActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    AutoCompleteTextView numberInput;
    EditText amountInput;
    private RadioGroup typeGroup;
    private RadioButton prepaidRadio;
    private RadioButton postpaidRadio;
    private Button sendButton;
    private Button pickButton;
    DatabaseManager dbHelper;
    /**
     * Service description taken from the intent. Its uri, requiredPin, minLength, maxLength, minAmount, maxAmount
     * and title drive the server action, the PIN choice, the number length limits, the amount
     * range and the titles.
     */
    TransactionSummary service;
    private GalreZaApplication application;
    /**
     * Built in onCreate from the stored domain plus the controller path, and replaced from saved
     * state in onRestoreInstanceState.
     */
    private String baseUrl;
    /**
     * Set only by applyServiceType. When true, the checked radio decides the type sent and the
     * label shown; when false, an empty type is sent.
     */
    private boolean hasTypes=false;


    /**
     * Non-cancelable alert with a single OK button. Its listener is constructed with this activity
     * and the refresh flag, so what happens on dismissal can differ between success and failure.
     */
    final void showAlert(Context ctx,String title,String msg,boolean refresh){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new RequestRefreshListener(this,refresh));
        builder.create().show();
    }

    /**
     * Validates again before building anything, and sends nothing if any check fails. The request
     * has two levels. paramValue holds the transfer fields and becomes JSON under the parameter
     * key of paramAction, next to the action and the token. paramAction is then encrypted into one
     * string.
     */
    void sendRequest(String pin) {
        KeyboardUtil.hideKeyboard(amountInput,this);
        if(validateInputs()&&isAmountValid()) {
            Map<String, String>paramAction=new HashMap<>();
            // The service uri doubles as the server action, for example "flexiload" or
            // "bkash" as matched in applyServiceType.
            paramAction.put(EzzeLib.getAction(),service.getUri().trim());
            paramAction.put(EzzeLib.getToken(),TokenStore.getToken(this));
            Map<String,String>paramValue=new HashMap<>();
            paramValue.put(ApiKeys.transferParams[0],numberInput.getText().toString().trim());
            paramValue.put(ApiKeys.transferParams[1],amountInput.getText().toString().trim());
            // Type code is "1" for the first radio (Prepaid or Cash In) and "2" for the second.
            // Services without types still send the key, with an empty value.
            if(hasTypes){
                if(prepaidRadio.isChecked()){
                    paramValue.put(ApiKeys.transferParams[2],"1");
                }
                else{
                    paramValue.put(ApiKeys.transferParams[2],"2");
                }
            }
            else{
                paramValue.put(ApiKeys.transferParams[2],"");
            }
            // Only services with requiredPin 1 carry the PIN, matching onClick, which shows the PIN
            // dialog only for requiredPin 1. All others send an empty PIN value.
            if(service.getRequiredPin()==1){
                paramValue.put(ApiKeys.pinEndpoint(),pin);
            }
            else{
                paramValue.put(ApiKeys.pinEndpoint(),"");
            }
            paramValue.put(ApiKeys.transferParams[3],"-1");
            paramValue.put(ApiKeys.transferParams[4],"-1");
            paramAction.put(EzzeLib.getParameter(),QueryBuilder.toJson(paramValue));
            // The whole action map, nested JSON included, is encrypted into one string; that
            // string is what gets logged and sent.
            String query= QueryBuilder.encryptMap(paramAction);
            Logger.log(query);
            ApiRequest req=new ApiRequest();
            req.setUrl(baseUrl);
            req.setMethod(EzzeLib.getMethod());
            req.addParam(EzzeLib.getDefaultAction(),query);
            // Connectivity is checked only after the request is built. When offline, the user sees
            // a toast, the request is dropped and the fields stay as typed.
            if(NetworkUtil.isOnline(this)) {
                new RequestSendTask(this,this, req).execute();
            }
            else{
                Toast.makeText(this,getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    boolean isFilled(EditText editText){
        return InputValidator.isNotEmpty(editText);
    }

    /*==================================================================================
    * Implementation of Suggested List from Database
    * ==================================================================================*/
    private void setupNumberSuggestions(){
        // Passes an empty search string to searchRequests. Threshold 1 makes the suggestion
        // dropdown appear after the first typed character. The adapter owns the cursor, so it and
        // its database stay open; onDestroy closes the database.
        dbHelper.open();
        Cursor requestList=dbHelper.searchRequests("");
        RequestHistoryAdapter adapter=new RequestHistoryAdapter(this,requestList,0);
        numberInput.setAdapter(adapter);
        numberInput.setThreshold(1);
    }

    /**
     * Used when the service needs no PIN. The dialog is titled with the service title, cannot be
     * cancelled, and its yes and no listeners are each constructed with this activity.
     */
    final void showSendConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(service.getTitle());
        builder.setMessage(getResources().getString(R.string.send_title));
        builder.setPositiveButton(getResources().getString(R.string.yes), new RequestDialogListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new RequestDismissListener(this));
        builder.create().show();
    }
    /**
     * Shows the number, amount and type label for review, plus a PIN field. The confirm listener
     * is given the PIN EditText itself rather than its text, because the field is still empty when
     * the dialog is built.
     */
    final void showPinDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        View dialogView=getLayoutInflater().inflate(R.layout.custom_pin_dialog,null);
        TextView txtType=(TextView)dialogView.findViewById(R.id.txtType);
        TextView txtNumber=(TextView)dialogView.findViewById(R.id.txtNumber);
        TextView txtAmount=(TextView)dialogView.findViewById(R.id.txtAmount);
        EditText etPin=(EditText)dialogView.findViewById(R.id.etPinNumber);
        TextView txtHeader=(TextView)dialogView.findViewById(R.id.txtDialogTitle);
        txtHeader.setText(getResources().getString(R.string.pinconfm));
        builder.setView(dialogView);
        // Type label mirrors the type code logic in sendRequest: the checked radio's text when
        // types apply, otherwise the generic transfer string.
        if(hasTypes){
            if(prepaidRadio.isChecked()) {
                txtType.setText(prepaidRadio.getText().toString());
            }
            else{
                txtType.setText(postpaidRadio.getText().toString());
            }
        }
        else{
            txtType.setText(getResources().getString(R.string.trns));
        }
        txtNumber.setText(numberInput.getText().toString().trim());
        txtAmount.setText(amountInput.getText().toString().trim());
        builder.setPositiveButton(getResources().getString(R.string.conf), new RequestSubmitListener(this,etPin));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new RequestCancelListener(this));
        builder.create().show();
    }

    /**
     * Must run after the radio views are bound in onCreate. Only "flexiload" and "bkash" get the
     * visible two-option group with relabelled radios. Any other uri hides the group and
     * clears hasTypes.
     */
    private void applyServiceType(){
        switch (service.getUri()){
            case "flexiload":
                hasTypes=true;
                typeGroup.setVisibility(View.VISIBLE);
                prepaidRadio.setText("Prepaid");
                postpaidRadio.setText("Postpaid");
                break;
            case "bkash":
                hasTypes=true;
                typeGroup.setVisibility(View.VISIBLE);
                prepaidRadio.setText("Cash In");
                postpaidRadio.setText("Cash Out");
                break;
            default:
                hasTypes=false;
                typeGroup.setVisibility(View.GONE);
                break;
        }
    }

    final boolean validateInputs() {

        // The number must be non-empty and have a length between the service rank and score. The
        // amount only has to be non-empty here; isAmountValid checks its range.
        boolean valid = true;

        // every check runs, not only up to the first failing one
        if(!isFilled(numberInput)){
            valid=false;
        }
        if(!isFilled(amountInput)){
            valid=false;
        }
        if(numberInput.getError()==null&&!InputValidator.hasMinLength(numberInput, "Number", service.getMinLength())){
            valid=false;
        }
        if(numberInput.getError()==null&&!InputValidator.hasMaxLength(numberInput, "Number", service.getMaxLength())){
            valid=false;
        }
        return valid;
    }

    final void clearFields(){
        numberInput.setText("");
        amountInput.setText("");
    }

    /**
     * Range bounds come from the service total and fee. Callers join this with validateInputs
     * using &&, so it runs only when those checks pass.
     */
    public boolean isAmountValid(){
        return InputValidator.isAmountInRange(amountInput,service.getMinAmount(),service.getMaxAmount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1202 is the request code the pick button passes in onClick; other codes and cancelled
        // picks are ignored.
        if(requestCode == 1202){
            if(resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Cursor cursor =  getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();
                // retrieve the data
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
                cursor.close();

                // Numbers starting with +88 or 0088 are parsed with region "BD" and rebuilt with
                // a leading "0". If parsing throws, the raw number is put in the field unchanged.
                if(number.startsWith("+88") || number.startsWith("0088")) {
                    com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                    try {
                        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "BD");
                        numberInput.setText("0" + phoneNumber.getNationalNumber());
                    } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                        Logger.log("" + e.getMessage());
                        numberInput.setText(number);
                    }
                }
                else{
                    numberInput.setText(number.replaceAll("\\s",""));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSendNow:

                // Same validation pair as sendRequest. Offset 1 leads to the PIN dialog; any other
                // value leads to the plain confirmation.
                if(validateInputs()&&isAmountValid()) {
                    if(service.getRequiredPin()==1){
                        showPinDialog();
                    }
                    else {
                        showSendConfirmation();
                    }
                }
                break;
            case R.id.btnPickNumber:

                // Picks from phone-number rows, so the returned URI points at a row with the
                // NUMBER column that onActivityResult reads.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 1202);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        application=(GalreZaApplication)getApplicationContext();
        dbHelper=new DatabaseManager(this);

        // Falls back to a built-in host when no domain is stored. Either way, baseUrl ends with
        // "/" plus the controller path.
        if(ServerConfig.getDomainName(this)!=null){
            baseUrl= ServerConfig.getDomainName(this)+"/"+ EzzeLib.getController();
        }
        else {
            baseUrl="https://topup.example/"+EzzeLib.getController();
        }

        // The extra must be present, because getTitle is called on it right away. Every later
        // validation and request field also reads from it.
        service=(TransactionSummary)getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());
        numberInput=(AutoCompleteTextView) findViewById(R.id.etNumber);
        numberInput.setOnItemClickListener(this);
        amountInput=(EditText) findViewById(R.id.etAmount);
        typeGroup=(RadioGroup)findViewById(R.id.rdGroup);
        prepaidRadio=(RadioButton)findViewById(R.id.rdPrepaid);
        postpaidRadio=(RadioButton)findViewById(R.id.rdPostpaid);
        pickButton=(Button)findViewById(R.id.btnPickNumber);
        sendButton=(Button)findViewById(R.id.btnSendNow);
        sendButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        // Runs after the radio views are bound, because it changes their visibility and labels.
        applyServiceType();
        amountInput.setOnEditorActionListener(new RequestEditorActionListener(this));
        setupNumberSuggestions();

    }



    @Override
    public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
        // Each adapter item is a cursor row, and column 1 is the value copied into the number
        // field.
        Cursor cursor=(Cursor)parentView.getAdapter().getItem(position);
        numberInput.setText(cursor.getString(1));
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventProcessed=true;
        // The back key and the up button both finish with the same slide-out transition; other
        // keys get default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            RequestActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }
        else{
            eventProcessed=super.onKeyDown(keyCode,event);
        }
        return eventProcessed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventProcessed=true;
        if(item.getItemId()==android.R.id.home){
            RequestActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }
        else{
            eventProcessed=super.onOptionsItemSelected(item);
        }
        return eventProcessed;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // only overwrite what onCreate set when this state was actually saved
        if(savedInstanceState!=null&&savedInstanceState.containsKey("SER")){
            // Keys "DOMAIN" and "SER" must match the ones written in onSaveInstanceState.
            baseUrl=savedInstanceState.getString("DOMAIN");
            service=(TransactionSummary)savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("DOMAIN",baseUrl);
        outState.putSerializable("SER",service);
        super.onSaveInstanceState(outState);
    }

}
