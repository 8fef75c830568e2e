/*
 * Lets the user change the PIN. onClick hides the keyboard and, only when validateInputs passes,
 * showConfirmDialog asks for confirmation with Yes and No listeners that receive this activity.
 * submitPinChange packs the action, session token and a JSON of current and new PIN into one
 * encrypted value. It posts that value to baseUrl through ChangePinRequestTask, or shows a toast
 * when offline. showAlert passes its error flag to the OK listener, and clearFields empties the
 * three inputs.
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
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePinActivity extends AppCompatActivity  implements View.OnClickListener{
    /**
     * Built in onCreate from the stored domain or a fixed fallback, plus the native controller
     * segment.
     */
    private String baseUrl;
    private EditText currentPinField;
    private EditText newPinField;
    /**
     * Package-private field for the repeated new PIN; it gets the editor action listener and is
     * used to hide the keyboard.
     */
    EditText confirmPinField;
    private Button changeButton;

    // Show result dialog
    final void showAlert(Context context, String title, String message, boolean error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        // The error flag is handed to ChangePinResetListener along with this activity, so OK's
        // handling receives whether the result was an error.
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new ChangePinResetListener(this, error));
        builder.create().show();
    }

    // Validate user inputs
    final boolean validateInputs() {
        // The result is true only if all three fields are filled and pinMatches accepts new and
        // confirm; every check runs even after an earlier one fails.
        boolean result = true;

        if(!InputValidator.isNotEmpty(currentPinField)){
            result = false;
        }

        if (!InputValidator.isNotEmpty(newPinField)) {
            result = false;
        }

        if (!InputValidator.isNotEmpty(confirmPinField)) {
            result = false;
        }

        if (!InputValidator.pinMatches(newPinField, confirmPinField)) {
            result = false;
        }

        return result;
    }

    // Confirm change tPin
    final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.pin_update));
        builder.setMessage(getResources().getString(R.string.profile_dlg_msg));
        // Confirmation only; Yes goes to ChangePinConfirmListener and No to
        // ChangePinDismissListener, and nothing is sent from here.
        builder.setPositiveButton(getResources().getString(R.string.yes), new ChangePinConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new ChangePinDismissListener(this));
        builder.create().show();
    }

    // Submit pin change to server
    final void  submitPinChange(){
        // Map query parameter
        Map<String,String> data = new HashMap<>();
        // Action key maps to the PIN endpoint and token key to the stored session token, both keys
        // from the native library.
        data.put(EzzeLib.getAction(), ApiKeys.pinEndpoint());
        data.put(EzzeLib.getToken(), TokenStore.getToken(this));

        // Map request parameters
        Map<String,String> pins = new HashMap<>();
        // PINs reuse the passwordParams names, index 0 for the current PIN and 1 for the new one,
        // trimmed before sending.
        pins.put(ApiKeys.passwordParams[0], currentPinField.getText().toString().trim());
        pins.put(ApiKeys.passwordParams[1], newPinField.getText().toString().trim());

        String pinsJson = QueryBuilder.toJson(pins);
        // Nested as one JSON value so encryptMap covers it together with action and token.
        data.put(EzzeLib.getParameter(), pinsJson);

        // Build query
        String queryStr = QueryBuilder.encryptMap(data);

        // Build url and post request
        ApiRequest request = new ApiRequest();
        request.setUrl(baseUrl);
        request.setMethod(EzzeLib.getMethod());
        // One parameter, named by the native library, carries the whole encrypted query.
        request.addParam(EzzeLib.getDefaultAction(), queryStr);
        // Logs only the URL, never the parameter holding the PINs.
        Logger.log(request.getUrl());

        // Offline, only a toast appears and the fields keep their contents.
        if(NetworkUtil.isConnected(this)){
            ChangePinRequestTask requestTask = new ChangePinRequestTask(this,this, request);
            requestTask.execute();
        }
        else {
            Toast.makeText(ChangePinActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    // Clear pin text fields
    final void clearFields(){
        // Sets all three PIN fields to empty text.
        currentPinField.setText("");
        newPinField.setText("");
        confirmPinField.setText("");
    }

    @Override
    public void onClick(View view) {
        // Hidden on every click, before validation decides whether the confirm dialog shows.
        KeyboardUtil.hideKeyboard(confirmPinField, this);
        if(validateInputs()){
            showConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chnage_pin_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        currentPinField = (EditText)findViewById(R.id.etCurrentPIN);
        newPinField = (EditText)findViewById(R.id.etNewPIN);
        confirmPinField = (EditText)findViewById(R.id.etConfirmPIN);
        changeButton = (Button)findViewById(R.id.btnChange);
        changeButton.setOnClickListener(this);

        String serverDomain = ServerConfig.getDomainName(this);
        if (serverDomain != null) {
            baseUrl = serverDomain + "/" + EzzeLib.getController();
        }
        else {
            baseUrl = "https://mobile-recharge.example/" + EzzeLib.getController();
        }

        confirmPinField.setOnEditorActionListener(new ChangePinEditorActionListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes with the same slide-right animation as the up button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
