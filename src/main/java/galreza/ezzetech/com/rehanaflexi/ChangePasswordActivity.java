/*
 * Lets the user change the account password. onClick hides the keyboard and, only if
 * validateInputs passes, shows a confirmation dialog whose Yes and No listeners receive this
 * activity. submitPasswordChange packs the action, session token and a JSON of current and new
 * passwords into one encrypted value. It posts that value to baseUrl through
 * ChangePasswordRequestTask, or shows a toast when offline. showAlert and showMessageDialog show
 * results with different OK listeners, and goToDashboard opens the dashboard and closes this
 * screen.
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
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Server domain plus the native controller segment, set in onCreate and used as the request
     * URL.
     */
    private String baseUrl;

    // Views
    private EditText currentPasswordField;
    private EditText newPasswordField;
    /**
     * Holds the repeated new password; onClick hides the keyboard through it, and onCreate gives
     * it its own editor action listener.
     */
    EditText confirmPasswordField;
    private Button changeButton;

    DatabaseManager database;

    // Show alert dialog
    final void showAlert(Context context, String title, String message, boolean error) {
        // Not cancelable, so only OK closes it, and OK is handled by
        // ChangePasswordAlertDismissListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new ChangePasswordAlertDismissListener(this));
        builder.create().show();
    }

    // Validate user inputs
    final boolean validateInputs() {
        // Every check runs even after one fails; e.g. with only the confirm field empty, its
        // emptiness check and the match check both still run, and the result is false.
        boolean result = true;
        if (!InputValidator.isNotEmpty(currentPasswordField)) {
            result = false;
        }
        if (!InputValidator.isNotEmpty(newPasswordField)) {
            result = false;
        }

        if (!InputValidator.isNotEmpty(confirmPasswordField)) {
            result = false;
        }

        // Compares the new and confirm fields; a mismatch alone makes the result false even when
        // all three are filled.
        if (!InputValidator.passwordsMatch(newPasswordField, confirmPasswordField)) {
            result = false;
        }

        return result;
    }

    // Submit password change to server
    final void submitPasswordChange() {
        // Map query parameter
        Map<String, String> data = new HashMap<>();
        // Outer map: the native action key maps to the password endpoint and the native token key
        // to the stored session token.
        data.put(EzzeLib.getAction(), ApiKeys.passwordEndpoint());
        data.put(EzzeLib.getToken(), TokenStore.getToken(this));

        // Map request parameters
        Map<String, String> password = new HashMap<>();
        // Index 0 holds the current password and index 1 the new one; both are trimmed, so leading
        // or trailing spaces are not sent.
        password.put(ApiKeys.passwordParams[0], currentPasswordField.getText().toString().trim());
        password.put(ApiKeys.passwordParams[1], newPasswordField.getText().toString().trim());

        String pwdStr = QueryBuilder.toJson(password);
        // Nested as one JSON value so encryptMap encrypts it together with action and token.
        data.put(EzzeLib.getParameter(), pwdStr);

        // Build query
        String queryStr = QueryBuilder.encryptMap(data);

        // Build url and post request
        ApiRequest request = new ApiRequest();
        request.setUrl(baseUrl);
        request.setMethod(EzzeLib.getMethod());
        // The encrypted query travels as one parameter whose name, like the method, comes from the
        // native library.
        request.addParam(EzzeLib.getDefaultAction(), queryStr);
        // Only the URL is logged, not the parameter carrying the passwords.
        Logger.log(request.getUrl());

        // Connectivity is checked only when sending; offline, nothing is sent and the fields keep
        // what was typed.
        if (NetworkUtil.isConnected(this)) {
            ChangePasswordRequestTask requestTask = new ChangePasswordRequestTask(this, this, request);
            requestTask.execute();
        } else {
            Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }
    // Show message dialog
    final void showMessageDialog(Context context, String title, String message, boolean error) {
        // Same dialog as showAlert, except that OK goes to ChangePasswordDashboardListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new ChangePasswordDashboardListener(this));
        builder.create().show();
    }

    // Confirm change password
    final void confirmPasswordChange() {
        // The dialog itself sends nothing; Yes goes to ChangePasswordOkListener and No to
        // ChangePasswordDismissListener, both given this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.change_pass));
        builder.setMessage(getResources().getString(R.string.profile_dlg_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new ChangePasswordOkListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new ChangePasswordDismissListener(this));
        builder.create().show();
    }

    // Goto dashboard
    final void goToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
        // Finishing after starting the dashboard removes this screen, so back from the dashboard
        // does not return here.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, even when validation then fails and no dialog
        // appears.
        KeyboardUtil.hideKeyboard(confirmPasswordField, this);
        if(validateInputs()){
            confirmPasswordChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        database = new DatabaseManager(this);

        currentPasswordField = (EditText)findViewById(R.id.etCurrentPassword);
        newPasswordField = (EditText)findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText)findViewById(R.id.etConfirmPassword);
        changeButton = (Button)findViewById(R.id.btnChange);

        changeButton.setOnClickListener(this);

        String serverDomain = ServerConfig.getDomainName(this);
        // Falls back to a fixed domain when none is stored; both branches append the same
        // controller segment.
        if (serverDomain != null) {
            baseUrl = serverDomain + "/" +EzzeLib.getController();
        }
        else {
            baseUrl = "https://mobile-recharge.example/" + EzzeLib.getController();
        }

        confirmPasswordField.setOnEditorActionListener(new ChangePasswordEditorActionListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back and up both finish with the slide-right animation instead of the default
        // transition.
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
