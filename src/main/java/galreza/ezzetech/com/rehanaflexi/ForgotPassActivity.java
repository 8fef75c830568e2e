/*
 * Lets a user ask the server for a password reset by entering a mobile number and an email
 * address. A click on the reset button runs validateInputs, and only when both fields pass does a
 * yes/no dialog appear; its listeners, and the email field's ForgotPassEditorListener, are each
 * handed this activity. submitResetRequest packs the action name, the device id and a JSON of the
 * two fields into one map, encrypts it into a single parameter, and gives the request to
 * ForgotPassTask only when a network is connected. The helper methods are package-private, so
 * those same-package classes can call back into this screen.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.content.Intent;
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
import galreza.ezzetech.com.rehanaflexi.util.DeviceInfo;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class ForgotPassActivity extends AppCompatActivity implements View.OnClickListener
{
    private EditText mobileNumberInput;
    private EditText emailInput;
    private Button resetButton;

    /**
     * Base URL for every request from this screen, fixed once in onCreate from the stored domain
     * or a built-in fallback host.
     */
    private String apiUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_pass_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getDomainName is read twice; a non-null value D gives D + "/" + controller, so a D that
        // already ends in a slash yields a double slash in the path.
        if (ServerConfig.getDomainName(this) != null){
            apiUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        }
        else{
            apiUrl = "https://topup.example/" + EzzeLib.getController();
        }

        // These views must exist in forgot_pass_layout, or the casts and the setOnClickListener
        // call below fail.
        mobileNumberInput = (EditText) findViewById(R.id.etMobileNumber);
        emailInput = (EditText) findViewById(R.id.etEmailAddress);
        resetButton = (Button) findViewById(R.id.btnReset);
        // The activity itself is the listener, and onClick does not check which view fired.
        resetButton.setOnClickListener(this);

        emailInput.setOnEditorActionListener(new ForgotPassEditorListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev)
    {
        // Back closes the screen with a slide-out; returning true consumes the key so the default
        // back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            // Called right after finish() so the transition applies to this activity closing.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate gets the same close-and-slide behaviour as the back
        // key.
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
        // submitResetRequest is not called here; a valid form only opens the confirmation dialog,
        // and sending is left to the dialog's listeners.
        if (validateInputs()){
            showResetConfirmation();
        }
    }

    /* Show a message dialog whose OK button
     * listener receives the error flag.
     */
    final void showDialog(Context context, String header, String message, boolean isError){
        AlertDialog.Builder dlg = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dlg.setCancelable(false);
        dlg.setTitle(header);
        dlg.setMessage(message);
        // Not cancelable, so OK is the only way out. The listener receives isError to decide
        // what follows.
        dlg.setPositiveButton(context.getResources().getString(R.string.ok), new ForgotPassChoiceListener(this, isError));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
    }

    /* Validate the input fields.
     *
     * NOTE: Returns true only when all
     * the input validations are true.
     */
    final boolean validateInputs(){
        boolean valid = InputValidator.isNotEmpty(mobileNumberInput);
        // &= does not short-circuit, so the email check still runs after the mobile check fails;
        // for example, an empty mobile and a filled email give false & true = false.
        valid &= InputValidator.isNotEmpty(emailInput);
        return valid;
    }

    /* Shows a confirmation message to
     * users to confirm their request to
     * reset password.
     */
    final void showResetConfirmation(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.fpass));
        dlg.setMessage(getResources().getString(R.string.reset_title));
        dlg.setPositiveButton(getResources().getString(R.string.yes), new ForgotPassConfirmListener(this));
        // Yes and no each get their own listener, and because the dialog cannot be cancelled the
        // user must pick one of them.
        dlg.setNegativeButton(getResources().getString(R.string.no), new ForgotPassDismissListener(this));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
    }

    /* Submit the request to the server for
     * resetting password.
     *
     * NOTE: Sends the email address and
     * the mobile number.
     */
    final void submitResetRequest(){
        // The keyboard is hidden first, even when the connectivity check below then stops the
        // send.
        KeyboardUtil.hideKeyboard(emailInput, this);

        // The outer map holds the action name and the device id beside the encoded inner fields;
        // the whole outer map, not just the inner one, goes through encryptMap.
        Map<String, String> parent = new HashMap<String, String>();
        parent.put(EzzeLib.getAction(), ApiKeys.getForgotEndpoint());
        parent.put(ApiKeys.accountParams[0], DeviceInfo.getDeviceId(this));

        Map<String, String> paramsMap = new HashMap<String, String>();
        // Both values are trimmed; the inner keys use accountParams indices 1 and 2, while index 0
        // keys the device id in the outer map.
        paramsMap.put(ApiKeys.accountParams[1], emailInput.getText().toString().trim());
        paramsMap.put(ApiKeys.accountParams[2], mobileNumberInput.getText().toString().trim());

        parent.put(EzzeLib.getParameter(), QueryBuilder.toJson(paramsMap));
        // This encrypted string becomes the only parameter added to the request, under the default
        // action key.
        String query = QueryBuilder.encryptMap(parent);

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), query);
        Logger.log(request.toQueryString() + " " + request.getUrl());

        // Connectivity is checked only after the request is built; when offline just a toast shows
        // and nothing is sent or cleared.
        if (NetworkUtil.isConnected(this)){
            new ForgotPassTask(this, this, request).execute();
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    final void openMainActivity(){
        // Starts MainActivity, sets the slide animation, then finishes, so back from MainActivity
        // does not return here.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    final void clearFields(){
        // Empties both inputs, so a later validateInputs fails until the user types again.
        mobileNumberInput.setText("");
        emailInput.setText("");
    }
}
