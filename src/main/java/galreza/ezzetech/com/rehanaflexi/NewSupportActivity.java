/*
 * Lets a signed-in user write a support message with a title and body and send it to the server. A
 * click on the submit button validates both fields; submitSupport then builds an outer map with
 * the action and saved token and adds an inner JSON map of message fields. That map goes through
 * QueryBuilder.encryptMap and is sent by NewSupportSendTask, which gets this activity.
 * openSupportMessage takes a ticket id and the typed title, opens the message screen and closes
 * this form.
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
import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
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

public class NewSupportActivity extends AppCompatActivity implements View.OnClickListener {

    private String apiUrl;
    private Button submitButton;

    private EditText titleInput;
    private EditText messageInput;

    /**
     * Always builds a non-cancelable dialog; OK goes to a NewSupportDismissListener holding this
     * activity.
     */
    final void showMessageDialog(Context ctx, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new NewSupportDismissListener(this));
        builder.create().show();
    }

    /** Opens SupportMessageActivity after the ticket has been successfully sent. */
    final void openSupportMessage(String ticketId) {
        // The ShippingDetails carries the ticket id and the title as typed, untrimmed, to the next
        // screen.
        ShippingDetails details = new ShippingDetails();
        details.setId(ticketId);
        details.setTitle(titleInput.getText().toString());

        Intent intent = new Intent(this, SupportMessageActivity.class);
        // The receiving screen must read the extra under the same "SPP" key.
        intent.putExtra("SPP", details);
        startActivity(intent);
        // Finishing here keeps the form out of the back stack, so back from the message screen
        // skips it.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private boolean isFormValid() {
        // The message check is evaluated before && ok, so both fields are checked even when the
        // title already failed.
        boolean ok = InputValidator.isNotEmpty(titleInput);
        ok = InputValidator.isNotEmpty(messageInput) && ok;
        return ok;
    }

    private void submitSupport() {
        // The keyboard is hidden using the message field before the request is built.
        KeyboardUtil.hideKeyboard(messageInput, this);

        Map<String, String> outer = new HashMap<>();
        outer.put(EzzeLib.getAction(),    ApiKeys.supportEndpoint());
        // The token comes from TokenStore; this request carries no device id, unlike sign-in.
        outer.put(EzzeLib.getToken(),     TokenStore.getToken(this));

        Map<String, String> inner = new HashMap<>();
        // messageParams[0] always maps to the fixed value messageParams[1], followed by the
        // trimmed title and message.
        inner.put(ApiKeys.messageParams[0], ApiKeys.messageParams[1]);
        inner.put(ApiKeys.messageParams[2], titleInput.getText().toString().trim());
        inner.put(ApiKeys.messageParams[3], messageInput.getText().toString().trim());
        outer.put(EzzeLib.getParameter(), QueryBuilder.toJson(inner));

        String query = QueryBuilder.encryptMap(outer);

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), query);

        // Logs the target URL before the connectivity check.
        Logger.log(request.getUrl());

        // The request is built regardless of connectivity but sent only when online; otherwise a
        // toast is shown.
        if (NetworkUtil.isOnline(this)) {
            new NewSupportSendTask(this, this, request).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View view) {
        // Only one button on this screen; just validate and submit.
        if (!isFormValid()) return;
        submitSupport();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_support_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Uses the same base-URL rule as the other screens: configured domain plus "/" plus
        // controller, or a built-in default.
        if (ServerConfig.getDomainName(this) != null) {
            apiUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        } else {
            apiUrl = "https://topup.example/" + EzzeLib.getController();
        }

        titleInput   = (EditText) findViewById(R.id.etTitle);
        messageInput = (EditText) findViewById(R.id.etMessage);
        submitButton = (Button)   findViewById(R.id.btnSubmit);
        // This button is the only view registered, which is why onClick does no id check.
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back finishes the screen with the reverse slide and returns true, so default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow closes the screen the same way as the back key.
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
