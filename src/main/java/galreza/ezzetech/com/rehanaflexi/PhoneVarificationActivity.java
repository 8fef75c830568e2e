/*
 * Collects a verification code typed by the user and hands it to a background service to be
 * checked. The Continue button and the keyboard action listener both lead to submitCode, which
 * validates the field, checks connectivity, starts SMSService with the code and shows a progress
 * dialog. A broadcast receiver registered in onCreate and unregistered in onDestroy listens for a
 * response action, and onComplete, the completion callback, moves on to the dashboard. The screen
 * is kept on while this activity is alive.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.rehanaflexi.callback.CompletionCallback;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.services.SMSService;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

public class PhoneVarificationActivity extends AppCompatActivity implements View.OnClickListener, CompletionCallback {

    EditText codeInput;
    Button continueButton;

    String authToken;
    private TextView infoText, brandText;
    private String verificationType;
    ProgressDialog progressDialog;

    /**
     * Created with a reference to this activity and registered for the response action in
     * onCreate.
     */
    private BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);

    /**
     * Shows an alert that cannot be cancelled; its only button is an OK handled by
     * PhoneDialogOkListener.
     */
    final void showDialog(String title, String details) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(details);
        builder.setNegativeButton("OK", new PhoneDialogOkListener(this));
        builder.show();
    }

    /**
     * Only checks that the field is not empty.
     */
    private boolean isCodeValid() {
        return InputValidator.isNotEmpty(codeInput);
    }

    /**
     * Hides the keyboard before validating; with no connection a toast is shown and no service is
     * started. The code is trimmed and passed under the extra key VPC.
     */
    final void submitCode() {
        KeyboardUtil.hideKeyboard(codeInput, this);
        if (isCodeValid()) {
            String code = codeInput.getText().toString().trim();
            if (NetworkUtil.isConnected(PhoneVarificationActivity.this)) {
                Intent serviceIntent = new Intent(PhoneVarificationActivity.this, SMSService.class);
                serviceIntent.putExtra("VPC", code);
                startService(serviceIntent);
                progressDialog = ProgressDialog.show(PhoneVarificationActivity.this, "", "Verifying...");
            } else {
                Toast.makeText(PhoneVarificationActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the main screen and finishes this one, so Back does not return to the code prompt.
     */
    final void goToMain() {
        startActivity((new Intent(PhoneVarificationActivity.this, MainActivity.class)));
        this.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent(PhoneVarificationActivity.this, DashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        submitCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.layout_six);

        authToken = getIntent().getStringExtra("auth_token");
        verificationType = getIntent().getStringExtra("ver_type");
        infoText = (TextView) findViewById(R.id.resetPasswordInfo);
        // The ver_type extra picks the prompt: OTP or PIN in any letter case. Any other value
        // keeps the layout's own text.
        if (verificationType.equalsIgnoreCase("OTP")) {
            infoText.setText(getResources().getString(R.string.verification));
        }
        if (verificationType.equalsIgnoreCase("PIN")) {
            infoText.setText(getResources().getString(R.string.pinverification));
        }
        codeInput = (EditText) findViewById(R.id.etVerification);
        continueButton = (Button) findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(this);

        codeInput.setOnEditorActionListener(new PhoneEditorActionListener(this));

        brandText = (TextView) findViewById(R.id.txtBrandName);
        brandText.setText(ServerConfig.getBrandName(this));
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, not only while it is visible.
        registerReceiver(smsReceiver, new IntentFilter("galreza.ezzetech.com.galreza.intent.action.MESSAGE_RESP"));
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag set in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pairs with the registration in onCreate.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and cleared only in onDestroy, so the screen stays on while this
        // activity lives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
