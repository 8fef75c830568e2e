/*
 * Runs the sign-in and create-account screen, whose ViewFlipper shows the sign-in page as child 0
 * and the registration page as child 1. Sign-in, auto sign-in and registration all build the same
 * kind of request. An outer map holds the action and device id, plus an inner map serialized to
 * JSON. That outer map is passed through QueryBuilder.encryptMap into one ApiRequest parameter and
 * sent by a task that gets this activity. onCreate must run first because it sets apiUrl, which
 * every request reads. When TokenStore reports a signed-in user, onResume starts autoLogin, and
 * onComplete replaces this screen with the dashboard.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.callback.CompletionCallback;
import galreza.ezzetech.com.rehanaflexi.model.Address;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.DeviceInfo;
import galreza.ezzetech.com.rehanaflexi.util.FlipperUtils;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen with a two-page flip (sign-in / "create account").
 * Logs in automatically on resume when the user is already signed in.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompletionCallback {

    private static boolean sLoginInProgress = false;

    // --- UI refs ---
    private ViewFlipper viewFlipper;

    private TextView createAccountLink;
    private TextView forgotPassLink;
    private TextView gotoLoginLink;
    private Button   logInButton;
    private Button   registerButton;

    /**
     * Left package-private, so other classes in this package can reach this field directly; the
     * same holds for signInPassword, emailInput and apiUrl.
     */
    EditText signInEmail;
    EditText signInPassword;
    private EditText userNameInput;
    EditText emailInput;
    private EditText mobileInput;
    private EditText passwordInput;

    private TextView brandNameText;
    private TextView brandNameSecondText;
    private TextView poweredByText;

    // --- misc ---
    String   apiUrl;
    /**
     * Cast from the application context in onCreate; it receives the computed apiUrl through
     * setApiUrl.
     */
    private GalreZaApplication app;


    /** Show a single-button styled error dialog. */
    final void showErrorDialog(Context ctx, String message) {
        // The dialog is not cancelable, so the user can only leave it through the OK button, whose
        // click goes to a MainDismissListener holding this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(ctx.getResources().getString(R.string.err));
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new MainDismissListener(this));
        builder.create().show();
    }

    /** Attempts a one-tap login using saved credentials. */
    final void autoLogin() {
        // Index 0 is the login id and index 1 the password, so getCredentials must return at least
        // two elements or this throws.
        String[] creds = TokenStore.getCredentials(this);
        String loginId = creds[0];
        String password = creds[1];

        // The saved values are put into the visible fields before the network check, so the form
        // stays filled even when offline.
        signInEmail.setText(creds[0]);
        signInPassword.setText(creds[1]);

        // Offline means a toast and no request; the user stays on the current page and can retry
        // by hand.
        if (NetworkUtil.isOnline(this)) {
            // The action key gets loginParams[0], the same value logIn uses, so auto sign-in and
            // manual sign-in send an identical request shape.
            Map<String, String> outer = new HashMap<>();
            outer.put(EzzeLib.getAction(),     ApiKeys.loginParams[0]);
            outer.put(ApiKeys.accountParams[0], DeviceInfo.getDeviceId(this));

            // The credentials go into a separate inner map, which is serialized to JSON and stored
            // under the outer parameter key, giving the request a nested structure.
            Map<String, String> inner = new HashMap<>();
            inner.put(ApiKeys.loginParams[1], loginId);
            inner.put(ApiKeys.loginParams[5], password);
            outer.put(EzzeLib.getParameter(), QueryBuilder.toJson(inner));

            // The whole outer map becomes one query string, which is the only parameter added to
            // the request, under the default action key.
            String query = QueryBuilder.encryptMap(outer);

            ApiRequest request = new ApiRequest();
            request.setUrl(apiUrl);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), query);

            // The activity is passed in both constructor slots of the task.
            new MainLoginTask(this, this, request).execute();

        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** Checks every registration field; true only when all of them pass. */
    private boolean isRegisterFormValid() {
        // Each later check is written as check && ok, so the check runs before the short-circuit.
        // With an empty name, ok becomes false, but email, email format and mobile are still
        // evaluated rather than skipped.
        boolean ok = InputValidator.isNotEmpty(userNameInput);
        ok = InputValidator.isNotEmpty(emailInput) && ok;
        ok = InputValidator.isValidEmail(emailInput, true) && ok;
        ok = InputValidator.isNotEmpty(mobileInput) && ok;
        return ok;
    }

    /** Checks both sign-in fields; true only when both pass. */
    private boolean isSignInFormValid() {
        // The password check is also evaluated first, so it runs even when the email field already
        // failed.
        boolean ok = InputValidator.isNotEmpty(signInEmail);
        ok = InputValidator.isNotEmpty(signInPassword) && ok;
        return ok;
    }

    private void openWebsite() {
        // ACTION_VIEW with a web URI hands the link to whatever app on the device handles it; this
        // is triggered by the powered-by label.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://topup.example"));
        startActivity(intent);
    }

    /** Submits the registration form to the server. */
    final void register() {
        // The keyboard is hidden using the mobile field, the last field of this form, before
        // validation runs.
        KeyboardUtil.hideKeyboard(mobileInput, this);
        // An invalid form returns without sending anything.
        if (!isRegisterFormValid()) return;

        // The values are trimmed, so surrounding spaces never reach the server.
        final String name   = userNameInput.getText().toString().trim();
        final String email  = emailInput.getText().toString().trim();
        final String mobile = mobileInput.getText().toString().trim();


        if (NetworkUtil.isOnline(this)) {
            Map<String, String> outer = new HashMap<>();
            // The registration action uses loginParams[3] rather than loginParams[0]; the device
            // id key and value match sign-in.
            outer.put(EzzeLib.getAction(),      ApiKeys.loginParams[3]);
            outer.put(ApiKeys.accountParams[0], DeviceInfo.getDeviceId(this));

            Map<String, String> inner = new HashMap<>();
            // The inner JSON holds name, mobile and email, keyed by a mix of loginParams and
            // accountParams entries.
            inner.put(ApiKeys.loginParams[4],  name);
            inner.put(ApiKeys.accountParams[2], mobile);
            inner.put(ApiKeys.accountParams[1], email);
            outer.put(EzzeLib.getParameter(), QueryBuilder.toJson(inner));

            String query = QueryBuilder.encryptMap(outer);

            ApiRequest request = new ApiRequest();
            request.setUrl(apiUrl);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), query);


            // Registration goes through MainRequestTask, while both sign-in paths use
            // MainLoginTask.
            new MainRequestTask(this, this, request).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** Submits the sign-in form to the server. */
    final void logIn() {
        KeyboardUtil.hideKeyboard(signInPassword, this);
        if (!isSignInFormValid()) return;

        // Address is used only as a holder for the trimmed email and password before they are
        // copied into the inner map.
        final Address address = new Address();
        address.setEmail(signInEmail.getText().toString().trim());
        address.setPassword(signInPassword.getText().toString().trim());

        if (NetworkUtil.isOnline(this)) {
            Map<String, String> outer = new HashMap<>();
            outer.put(EzzeLib.getAction(),      ApiKeys.loginParams[0]);
            outer.put(ApiKeys.accountParams[0], DeviceInfo.getDeviceId(this));

            Map<String, String> inner = new HashMap<>();
            inner.put(ApiKeys.loginParams[1], address.getEmail());
            inner.put(ApiKeys.loginParams[5], address.getPassword());
            outer.put(EzzeLib.getParameter(), QueryBuilder.toJson(inner));

            String query = QueryBuilder.encryptMap(outer);

            ApiRequest request = new ApiRequest();
            request.setUrl(apiUrl);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), query);

            // The request shape matches autoLogin, differing only in where the credentials come
            // from: these come from the fields, autoLogin's from TokenStore.
            new MainLoginTask(this, this, request).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** Clears both sign-in fields. */
    final void clearSignInFields() {
        signInEmail.setText("");
        signInPassword.setText("");
    }

    /** Opens the dashboard and closes this screen. */
    @Override
    public void onComplete() {
        // Calling finish after starting the dashboard removes this screen from the back stack, so
        // pressing back on the dashboard does not return here.
        startActivity(new Intent(this, DashboardActivity.class));
        // A custom transition applies only when called right after startActivity or finish.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    // --- lifecycle ---

    @Override
    public void onBackPressed() {
        // On sign-in page: close this screen. On create-account page: go back to sign-in.
        if (viewFlipper.getDisplayedChild() == 0) {
            finish();
        }
        // This is a separate if rather than an else. After finish() the displayed child is still
        // 0, so only one branch acts per press, and super.onBackPressed is never called.
        if (viewFlipper.getDisplayedChild() == 1) {
            FlipperUtils.showChildSlidingDown(0, viewFlipper);
        }
    }

    @Override
    public void onClick(View view) {
        // The handler dispatches on view id, and ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btnLogIn:
                logIn();
                break;
            case R.id.btnRegister:
                register();
                break;
            case R.id.txtPoweredBy:
                openWebsite();
                break;
            case R.id.btnCreateAccount:
                // Switches to the registration page with an upward slide.
                FlipperUtils.showChildSlidingUp(1, viewFlipper);
                break;
            case R.id.btnForgetPass:
                // The forgot-password screen opens on top without finishing this one, so back
                // returns here.
                startActivity(new Intent(this, ForgotPassActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.btnGotoLogin:
                // The guard means the go-to-login link slides down only when the registration page
                // is showing.
                if (viewFlipper.getDisplayedChild() == 1) {
                    FlipperUtils.showChildSlidingDown(0, viewFlipper);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        // The cast assumes the manifest's application class is GalreZaApplication; otherwise
        // onCreate throws.
        app = (GalreZaApplication) getApplicationContext();

        // Find all views...
        viewFlipper          = (ViewFlipper) findViewById(R.id.viewflipper);
        createAccountLink    = (TextView)    findViewById(R.id.btnCreateAccount);
        forgotPassLink       = (TextView)    findViewById(R.id.btnForgetPass);
        logInButton          = (Button)      findViewById(R.id.btnLogIn);
        registerButton       = (Button)      findViewById(R.id.btnRegister);
        gotoLoginLink        = (TextView)    findViewById(R.id.btnGotoLogin);
        signInEmail          = (EditText)    findViewById(R.id.etEmailSignIn);
        signInPassword       = (EditText)    findViewById(R.id.etPasswordSignIn);
        userNameInput        = (EditText)    findViewById(R.id.etTextUserName);
        emailInput           = (EditText)    findViewById(R.id.etTextEmail);
        mobileInput          = (EditText)    findViewById(R.id.etTextMobile);
        passwordInput        = (EditText)    findViewById(R.id.etTextPassword);
        brandNameText        = (TextView)    findViewById(R.id.txtBrandName);
        brandNameSecondText  = (TextView)    findViewById(R.id.txtBrandNameTwo);
        poweredByText        = (TextView)    findViewById(R.id.txtPoweredBy);

        // Set listeners
        forgotPassLink.setOnClickListener(this);
        createAccountLink.setOnClickListener(this);
        logInButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        gotoLoginLink.setOnClickListener(this);
        poweredByText.setOnClickListener(this);

        // Apply brand name
        brandNameText.setText(ServerConfig.getBrandName(this));
        // The second brand label copies whatever text the first one received.
        brandNameSecondText.setText(brandNameText.getText().toString());

        // Build API URL
        if (ServerConfig.getDomainName(this) != null) {
            apiUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
            // Only the configured-domain URL is logged.
            Logger.log(apiUrl);
            app.setApiUrl(apiUrl);
        } else {
            apiUrl = "https://topup.example/" + EzzeLib.getController();
            app.setApiUrl(apiUrl);
        }

        // Editor action handlers for the last field of each form
        signInPassword.setOnEditorActionListener(new MainLoginEditorListener(this));
        mobileInput.setOnEditorActionListener(new MainRegisterEditorListener(this));

        // Restore last-used email if available
        String savedEmail = TokenStore.getUserId(this);
        // The saved user id is read twice, once for the null test and once for the text.
        if (savedEmail != null) {
            signInEmail.setText(TokenStore.getUserId(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onResume adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The signed-in check runs on every resume, so coming back to this screen while signed in
        // sends another automatic sign-in.
        if (TokenStore.isLoggedIn(this)) {
            autoLogin();
        } else {
            // On the sign-in page, child 0 is shown again with the upward slide; if the
            // registration page is showing, it is left as is.
            if (viewFlipper.getDisplayedChild() == 0) {
                FlipperUtils.showChildSlidingUp(0, viewFlipper);
            }
        }
        // The screen stays on while this activity is in front; the flag is set again on each
        // resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
