/*
 * Server domain setup screen. A domain typed by the user or read from ServerConfig is checked,
 * turned into a controller URL, and sent with an encrypted action parameter to
 * DomainValidationTask, which is handed this activity. On creation a fixed domain is saved, and
 * restoreSavedDomain submits the saved domain at once for domain types 1 and 2. Requests start
 * only when the device is online; otherwise a toast is shown. openMainActivity and showErrorDialog
 * are not private, so other classes in the package can call them.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.FlipperUtils;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class DomainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewFlipper flipper;
    EditText domainInput;
    Button continueButton;
    private TextView poweredBy;

    /**
     * For domain type 1 or 2, puts the saved domain, or the fixed fallback host when none is
     * saved, into the field and submits it without waiting for the user.
     */
    private void restoreSavedDomain() {
        if (TextUtils.isEmpty("http://topup.example") && ServerConfig.isDomainEmpty(this)) {
            Logger.log("Please Enter Your Domain");
        } else {
            if (ServerConfig.getDomainType(this) == 2 || ServerConfig.getDomainType(this) == 1) {
                String domain = ServerConfig.getDomainName(this);
                if (domain != null) {
                    domainInput.setText(domain);
                    submitDomain(domain);
                } else {
                    domainInput.setText("http://topup.example");
                    submitDomain("http://topup.example");
                }
            }
        }
    }

    /**
     * Builds the dialog with the given context but takes its texts from this activity's resources.
     * The OK button goes to DomainDismissListener, and back or outside taps do not close the
     * dialog.
     */
    final void showErrorDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.err));
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DomainDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Validates the text in domainInput, not the domain argument, so callers must set the field to
     * the same value first. The domain is used as given, with no scheme added.
     */
    private void submitDomain(String domain) {
        KeyboardUtil.hideKeyboard(domainInput, this);
        if (isInputValid()) {
            String domainUrl = domain + "/" + EzzeLib.getController();
            Logger.log(domainUrl);
            // One parameter maps the library's action key to the domain endpoint, and the whole
            // map is encrypted into a single string sent under the default action key.
            Map<String, String> params = new HashMap<String, String>();
            params.put(EzzeLib.getAction(), ApiKeys.domainEndpoint());
            String query = QueryBuilder.encryptMap(params);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(domainUrl);
            apiRequest.setMethod(EzzeLib.getMethod());
            apiRequest.addParam(EzzeLib.getDefaultAction(), query);
            Logger.log(apiRequest.toQueryString());
            if (NetworkUtil.isOnline(this)) {
                DomainValidationTask domainValidationTask = new DomainValidationTask(this, this, apiRequest);
                domainValidationTask.execute();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * finish is called right after startActivity, so this screen leaves the back stack.
     */
    final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Returns true only when the field passes the domain check and is not empty; both validators
     * run on every call.
     */
    private boolean isInputValid() {
        boolean notEmpty = InputValidator.isNotEmpty(domainInput);
        return InputValidator.isValidDomain(domainInput, true) ? notEmpty : false;
    }

    private void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://vendor.example/"));
        startActivity(intent);
    }

    final void submitDomainInput() {
        KeyboardUtil.hideKeyboard(domainInput, this);
        if (isInputValid()) {
            String domain = domainInput.getText().toString().trim();
            String domainUrl = domain + "/" + EzzeLib.getController();
            if (!domain.startsWith("http://")) {
                domainUrl = "http://" + domain + "/" + EzzeLib.getController();
            }
            Logger.log(domainUrl);
            Map<String, String> params = new HashMap<String, String>();
            params.put(EzzeLib.getAction(), ApiKeys.domainEndpoint());
            String query = QueryBuilder.encryptMap(params);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(domainUrl);
            apiRequest.setMethod(EzzeLib.getMethod());
            apiRequest.addParam(EzzeLib.getDefaultAction(), query);
            Logger.log(apiRequest.toQueryString());
            if (NetworkUtil.isOnline(this)) {
                DomainValidationTask domainValidationTask = new DomainValidationTask(this, this, apiRequest);
                domainValidationTask.execute();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The powered-by text opens the website and the continue button submits the typed domain.
        switch (view.getId()) {
            case R.id.txtPoweredBy:
                openWebsite();
                break;
            case R.id.btnContinue:
                submitDomainInput();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.domain_layout);
        flipper = (ViewFlipper) findViewById(R.id.viewflipper);
        domainInput = (EditText) findViewById(R.id.etDomainName);

        continueButton = (Button) findViewById(R.id.btnContinue);
        // The continue button starts disabled.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this);
        poweredBy = (TextView) findViewById(R.id.txtPoweredBy);
        poweredBy.setOnClickListener(this);
        // The fixed domain is written with a brand title and type 1 before restoreSavedDomain
        // reads the stored values.
        if (!TextUtils.isEmpty("http://topup.example")) {
            ServerConfig.saveDomain(this, "http://topup.example", "Mobile Topup", 1);
        }
        restoreSavedDomain();
        domainInput.setOnEditorActionListener(new DomainEditorActionListener(this));
        domainInput.addTextChangedListener(new DomainTextWatcher(this));
        // Setting the text after the watcher is attached lets DomainTextWatcher see the saved
        // domain.
        if (ServerConfig.getDomainName(this) != null) {
            domainInput.setText(ServerConfig.getDomainName(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the slide-up entrance only while the first child of the flipper is shown.
        if (flipper.getDisplayedChild() == 0) {
            FlipperUtils.showChildSlidingUp(0, flipper);
        }
    }
}
