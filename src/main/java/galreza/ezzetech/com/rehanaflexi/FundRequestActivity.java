/*
 * Lets a user redeem a voucher by sending its voucher number and PIN to the server. A button click
 * checks that both fields are filled, then a yes/no dialog opens whose listeners receive this
 * activity, as does the PIN field's FundRequestEditorListener. submitRedeemRequest builds an outer
 * map with the action name, the stored access token and a JSON of the two fields, encrypts it into
 * one parameter, and hands the request to SubmitRequestTask only when a network is connected.
 * showDialog and clearFields are package-private, so those same-package classes can call back into
 * the screen.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

public class FundRequestActivity extends AppCompatActivity implements View.OnClickListener
{
    private EditText voucherNumberInput;
    private EditText pinNumberInput;
    private Button redeemButton;

    /**
     * Base URL for the redeem call, set once in onCreate from the stored domain or the built-in
     * fallback host.
     */
    private String apiUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fund_req_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A non-null domain D gives D + "/" + controller; when it is null the fallback host is
        // used with the same controller suffix.
        if (ServerConfig.getDomainName(this) != null){
            apiUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        }
        else{
            apiUrl = "https://topup.example/" + EzzeLib.getController();
        }

        // These ids must exist in fund_req_layout, or the casts and the listener calls below fail.
        voucherNumberInput = (EditText) findViewById(R.id.etVoucherNumber);
        pinNumberInput = (EditText) findViewById(R.id.etPinNumber);
        redeemButton = (Button) findViewById(R.id.btnRedeemVoucher);
        redeemButton.setOnClickListener(this);

        pinNumberInput.setOnEditorActionListener(new FundRequestEditorListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev)
    {
        // Back finishes with a slide-out and returns true, so the default back handling does not
        // also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            // Must come right after finish() for the transition to apply to this activity closing.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate closes the screen the same way as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // A valid form only opens the confirmation dialog; submitRedeemRequest is left to the
        // dialog's listeners.
        if (validateInputs()){
            showRedeemConfirmation();
        }
    }

    /* Show a message dialog whose OK button
     * listener receives the success flag.
     */
    final void showDialog(Context context, String header, String message, boolean isSuccess){
        AlertDialog.Builder dlg = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dlg.setCancelable(false);
        dlg.setTitle(header);
        dlg.setMessage(message);
        // Not cancelable, so the user can only leave through OK, whose listener also gets this
        // activity.
        dlg.setPositiveButton(context.getResources().getString(R.string.ok), new FundRequestChoiceListener(this, isSuccess));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
    }

    /* Validate the input fields.
    *
    * NOTE: Returns true only when all
    * the input validations are true.
    */
    final boolean validateInputs(){
        boolean valid = InputValidator.isNotEmpty(voucherNumberInput);
        // &= does not short-circuit, so the PIN check runs even when the voucher field is empty; a
        // filled voucher and an empty PIN give true & false = false.
        valid &= InputValidator.isNotEmpty(pinNumberInput);
        return valid;
    }

    /**
     * Asks the user to confirm the redeem; the dialog cannot be cancelled, so closing it always
     * goes through the yes or no listener.
     */
    final void showRedeemConfirmation(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.epin));
        dlg.setMessage(getResources().getString(R.string.redeem_title));
        dlg.setPositiveButton(getResources().getString(R.string.yes), new FundRequestConfirmListener(this));
        dlg.setNegativeButton(getResources().getString(R.string.no), new FundRequestDismissListener(this));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
    }

    /* Submit request to the server to
     * redeem the pin and voucher number.
     *
     * NOTE: Sends the voucher, pin number
     * and the access token.
     */
    final void submitRedeemRequest(){
        // Hide keyboard
        KeyboardUtil.hideKeyboard(pinNumberInput, this);
        // Build query
        Map<String, String> parent = new HashMap<String, String>();
        parent.put(EzzeLib.getAction(), ApiKeys.getVoucherEndpoint());
        // The outer map carries the stored access token from TokenStore, not a device id.
        parent.put(EzzeLib.getToken(), TokenStore.getToken(this));
        Map<String, String> parameters = new HashMap<String, String>();
        // pinParams index 0 keys the voucher number and index 1 the PIN; both values are trimmed
        // before they go into the JSON.
        parameters.put(ApiKeys.pinParams[0], voucherNumberInput.getText().toString().trim());
        parameters.put(ApiKeys.pinParams[1], pinNumberInput.getText().toString().trim());
        // Build request
        parent.put(EzzeLib.getParameter(), QueryBuilder.toJson(parameters));
        // The whole outer map is encrypted into one string, which becomes the request's only
        // parameter under the default action key.
        String query = QueryBuilder.encryptMap(parent);

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), query);
        Logger.log(request.toQueryString() + " " + request.getUrl());

        // Checked after the request is built; when offline only a toast shows, and the inputs keep
        // their values.
        if (NetworkUtil.isConnected(this)){
            new SubmitRequestTask(this, this, request).execute();
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    final void clearFields(){
        // Empties both inputs, so a resubmit fails validateInputs until they are filled again.
        pinNumberInput.setText("");
        voucherNumberInput.setText("");
    }
}
