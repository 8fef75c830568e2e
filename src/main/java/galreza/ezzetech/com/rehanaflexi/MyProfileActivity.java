/*
 * Shows the signed-in user's profile in a table and fetches it from the server when the screen is
 * created. onCreate works out apiUrl, stripes the table rows, finds the value views and calls
 * fetchProfileIfOnline. That method checks connectivity and calls requestProfile, which builds a
 * token-bearing request and starts MyProfileLoadTask with this activity. The refresh menu item
 * first asks for confirmation, and the update button opens the new-support screen. Both back and
 * the up arrow close the screen with a reverse slide.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Computed in onCreate from ServerConfig and used by every profile request from this screen.
     */
    private String apiUrl;

    /**
     * The value TextViews without private are package-private, so other classes in this package
     * can reach them directly.
     */
    TextView limitText;
    private TableLayout profileTable;
    TextView passExpireText;

    private Button updateButton;
    TextView emailText;
    TextView pinExpireText;
    TextView smsText;
    TextView fullNameText;
    TextView lastLoginText;
    TextView mobileText;
    TextView createdText;

    /** Applies alternating row backgrounds for readability. */
    private void stripeRows() {
        // The index counts every child, not only rows, so non-row children still shift the
        // pattern. For children row, divider, row, both rows land on even indices 0 and 2 and get
        // row_one.
        for (int i = 0; i < profileTable.getChildCount(); i++) {
            View row = profileTable.getChildAt(i);
            if (row instanceof TableRow) {
                if (i % 2 == 0) {
                    row.setBackgroundResource(R.color.row_one);
                } else {
                    row.setBackgroundResource(R.color.row_two);
                }
            }
        }
    }


    /**
     * The cancelable argument decides whether back or an outside tap can dismiss the dialog; OK
     * goes to a MyProfileCancelListener holding this activity.
     */
    final void showMessageDialog(Context ctx, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new MyProfileCancelListener(this));
        builder.create().show();
    }

    /** Checks connectivity, then fetches the profile from the server. */
    final void fetchProfileIfOnline() {
        // Offline shows a toast and fetches nothing.
        if (NetworkUtil.isOnline(this)) {
            requestProfile();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** Prompts the user to confirm a profile refresh before re-fetching. */
    private void showRefreshConfirm() {
        // Not cancelable, so the user must choose YES, handled by MyProfileOkListener, or NO,
        // handled by MyProfileDismissListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle("Profile Information");
        builder.setMessage("Are you sure to want to refresh?");
        builder.setPositiveButton("YES", new MyProfileOkListener(this));
        builder.setNegativeButton("NO", new MyProfileDismissListener(this));
        builder.create().show();
    }

    /** Builds and sends an authenticated profile request. */
    private void requestProfile() {
        // Unlike the sign-in request, this map has no nested JSON, only the profile action and the
        // saved token.
        Map<String, String> params = new HashMap<>();
        params.put(EzzeLib.getAction(), ApiKeys.profileEndpoint());
        params.put(EzzeLib.getToken(),  TokenStore.getToken(this));
        String query = QueryBuilder.encryptMap(params);

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), query);

        // Logs the target URL before the request is sent.
        Logger.log(request.getUrl());

        // The task starts only when online; otherwise a toast is shown and the built request is
        // dropped.
        if (NetworkUtil.isOnline(this)) {
            new MyProfileLoadTask(this, this, request).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    // --- lifecycle ---

    @Override
    public void onClick(View view) {
        // Any click opens the support screen, and only the update button is registered with this
        // listener. This screen stays underneath, so back returns here.
        startActivity(new Intent(this, NewSupportActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_layout);

        // Shows the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Uses the same rule as the sign-in screen: configured domain plus "/" plus controller, or
        // a built-in base when none is set.
        if (ServerConfig.getDomainName(this) != null) {
            apiUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        } else {
            apiUrl = "https://topup.example/" + EzzeLib.getController();
        }

        profileTable    = (TableLayout) findViewById(R.id.tblProfile);
        // stripeRows reads profileTable, so it must run after this lookup; calling it earlier
        // would hit a null table.
        stripeRows();
        fullNameText    = (TextView)  findViewById(R.id.txtFullName);
        emailText       = (TextView)  findViewById(R.id.txtEmail);
        mobileText      = (TextView)  findViewById(R.id.txtMobile);
        smsText         = (TextView)  findViewById(R.id.txtSMS);
        limitText       = (TextView)  findViewById(R.id.txtLimit);
        passExpireText  = (TextView)  findViewById(R.id.txtPassExpire);
        pinExpireText   = (TextView)  findViewById(R.id.txtPinExpire);
        createdText     = (TextView)  findViewById(R.id.txtCreated);
        lastLoginText   = (TextView)  findViewById(R.id.txtLastLogin);
        updateButton    = (Button)    findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(this);

        // The profile loads once at creation; later reloads come only through the refresh menu
        // item.
        fetchProfileIfOnline();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed here: the screen finishes with a slide that reverses the opening
        // animation, and true stops default handling.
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
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                handled = true;
                break;
            // Refresh does not fetch at once; it first shows the confirmation dialog.
            case R.id.action_refresh:
                showRefreshConfirm();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
