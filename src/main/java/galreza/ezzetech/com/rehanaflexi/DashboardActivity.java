/*
 * Home screen after login. On each resume it checks that a session or a stored user exists, fills
 * the profile header and balance from the local database, and rebuilds the service grid from
 * active services. The balance comes from a background task when the device is online, or from the
 * stored user row when it is offline. Grid taps route a service to a screen by its uri and then by
 * its type, and menu items open the fund, profile, password, about and logout flows. Logout clears
 * the stored login state and the database before returning to MainActivity, and a TokenStore flag
 * is written true on resume and false on destroy.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.dialogs.FundListener;
import galreza.ezzetech.com.rehanaflexi.dialogs.FundSelectDialog;
import galreza.ezzetech.com.rehanaflexi.adapters.ServiceGridAdapter;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.LoginInfo;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;

/**
 * Acts as its own grid item listener, powered-by click listener and fund dialog listener. Other
 * clicks and dialog buttons go through separate Dashboard listener classes that receive this
 * activity.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                                    FundListener {

   ImageView upIcon, downIcon;
   private TextView profileSymbol;
   private TextView userName;
   private TextView userEmail;
   private ServiceGridView serviceGrid;
   private TextView addFundView;
   private TextView poweredBy;
   private DatabaseManager database;
   /**
    * Rebuilt on every loadServices call. onItemClick indexes it by grid position, so it must be
    * the same list the current adapter shows.
    */
   private ArrayList<TransactionSummary> services;
   private ServiceGridAdapter adapter;
   TextView amount;
   String controllerUrl;
   /**
    * Starts at 0 and is set in loadProfile from the stored user row when the device is offline.
    */
   double balance = 0;

   /**
    * Shows the stored notice in a dialog that cannot be cancelled. Nothing is shown when the
    * message is null or only whitespace, and the OK button is handled by
    * DashboardAlertDismissListener.
    */
   private void showNotice() {
        String message = TokenStore.getNoticeMessage(this);
        if (message != null && message.trim().length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.notice));
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DashboardAlertDismissListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends the user to MainActivity only when TokenStore reports no login and the database also
     * holds no users; either one alone keeps the dashboard open. The database is closed before the
     * decision, so no connection stays open across the redirect.
     */
    private void checkLogin() {
        database.open();
        final boolean hasUsers = database.hasUsers();
        database.close();
        if (!TokenStore.isLoggedIn(this) && !hasUsers) {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    private void fetchBalance() {
        DashboardBalanceTask task = new DashboardBalanceTask(this);
        task.execute();
    }

    /**
     * Uses only the first logged-in user row. Column 1 is preferred for the name and initial, with
     * column 0 as the fallback, and column 3 is preferred for the email line, with column 2 as the
     * fallback. A name of sample shows S as the symbol.
     */
    private void loadProfile() {
        database.open();
        Cursor cursor = database.getLoggedInUsers();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!TextUtils.isEmpty(cursor.getString(1))) {
                profileSymbol.setText(Character.toString(cursor.getString(1).charAt(0)).toUpperCase());
                userName.setText(cursor.getString(1));
            } else {
                profileSymbol.setText(Character.toString(cursor.getString(0).charAt(0)).toUpperCase());
                userName.setText(cursor.getString(0));
            }
            if (!TextUtils.isEmpty(cursor.getString(3))) {
                userEmail.setText(cursor.getString(3));
            } else {
                userEmail.setText(cursor.getString(2));
            }
            // When online, the balance is left to DashboardBalanceTask. When offline, column 5 of
            // the stored row is shown with two decimals, so 150.5 becomes 150.50.
            if (NetworkUtil.isOnline(this)) {
                fetchBalance();
            } else {
                balance = cursor.getDouble(5);
                amount.setText(String.format("%.2f", balance));
            }
        }
        // The cursor and the database are closed even when no user row exists.
        cursor.close();
        database.close();
    }

    private void openAddFund() {
        Intent intent = new Intent(this, AddFundActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void openFundRequest() {
        Intent intent = new Intent(this, FundRequestActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Builds the choices shown by FundSelectDialog. ePin, with id 2, is always listed first, and
     * the gateway, with id 1, can only be appended after it. The chosen item comes back through
     * onFundSelected.
     */
    final void showPaymentOptions() {
        ArrayList<LoginInfo> options = new ArrayList<LoginInfo>();
        LoginInfo paymentGateway = new LoginInfo();
        paymentGateway.setId("1");
        paymentGateway.setTitle("Payment Gateway");
        LoginInfo epin = new LoginInfo();
        epin.setId("2");
        epin.setTitle("ePin Voucher");
        options.add(epin);
        // The payment gateway option is only offered when enabled
        if (TokenStore.isSslEnabled(this)) {
            options.add(paymentGateway);
        }
        FundSelectDialog dialog = new FundSelectDialog();
        dialog.setFunds(options);
        dialog.setCancelable(false);
        dialog.bindListener(this);
        dialog.show(getSupportFragmentManager(), "opt");
    }

    /**
     * Inflates a custom view into a dialog that cannot be cancelled. It shows the app version and
     * fixed developer, mail and web texts, and its close button goes to
     * DashboardAboutCloseListener.
     */
    private void showAboutUs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.about_us_dialog, null);
        TextView version = (TextView) view.findViewById(R.id.txtVersion);
        TextView developedBy = (TextView) view.findViewById(R.id.txtDevelopedBy);
        TextView mail = (TextView) view.findViewById(R.id.txtMail);
        TextView web = (TextView) view.findViewById(R.id.txtWeb);
        TextView title = (TextView) view.findViewById(R.id.txtDialogTitle);
        title.setText(getResources().getString(R.string.abt_us));
        builder.setView(view);

        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // Shows the version as E. followed by versionName, so 3.4 becomes E.3.4. If the
            // package lookup fails, the field keeps its layout text.
            version.setText("E" + "." + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        developedBy.setText("Vendor Software Co.");
        mail.setText("info@vendor.example");
        web.setText("http://vendor.example/");
        builder.setPositiveButton(getResources().getString(R.string.close),
                new DashboardAboutCloseListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Passes empty values and false to saveLoginState. The user and service tables are wiped and
     * MainActivity is opened only when that save reports success; otherwise nothing changes on
     * screen.
     */
    final void resetSession() {
        if (TokenStore.saveLoginState(this, "", "", "", false)) {
            database.open();
            database.clearUsers();
            database.clearServices();
            database.close();

            openMainActivity();
        }
    }

    /**
     * Yes goes to DashboardLogoutListener and No goes to DashboardCancelDismissListener. Back or
     * outside taps cannot dismiss the dialog.
     */
    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.logout));
        builder.setMessage(getResources().getString(R.string.logout_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DashboardLogoutListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DashboardCancelDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces both the list and the adapter on every call, so services that changed while the
     * screen was away show up on resume. Columns are read by fixed index 0 to 11, so the column
     * order returned by getActiveServices must match these setters.
     */
    private void loadServices() {
        services = new ArrayList<TransactionSummary>();
        database.open();
        Cursor cursor = database.getActiveServices();
        if (cursor.getCount() > 0) {
            // Starting from the cursor's initial before-first position, moveToNext visits every
            // row once.
            while (cursor.moveToNext()) {
                TransactionSummary service = new TransactionSummary();
                service.setId(cursor.getString(0));
                service.setTitle(cursor.getString(1));
                service.setUri(cursor.getString(2));
                service.setType(cursor.getInt(3));
                service.setEnable(cursor.getInt(4));
                service.setRequiredPin(cursor.getInt(5));
                service.setMinAmount(cursor.getDouble(6));
                service.setMaxAmount(cursor.getDouble(7));
                service.setMinLength(cursor.getInt(8));
                service.setMaxLength(cursor.getInt(9));
                service.setRiskAmount(cursor.getDouble(10));
                service.setSortOrder(cursor.getInt(11));
                services.add(service);
            }
        }
        cursor.close();
        database.close();
        adapter = new ServiceGridAdapter(this, services);
        serviceGrid.setAdapter(adapter);
    }

    private void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://topup.example"));
        startActivity(intent);
    }

    /**
     * Id 1, the payment gateway, opens AddFundActivity. Any other id, including the ePin option 2,
     * opens FundRequestActivity.
     */
    @Override
    public void onFundSelected(LoginInfo option) {
        if (option.getId().equalsIgnoreCase("1")) {
            openAddFund();
            return;
        }
        openFundRequest();
    }

    /**
     * Only poweredBy registers this activity as its click listener, so any click that arrives here
     * opens the website.
     */
    @Override
    public void onClick(View view) {
        openWebsite();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_layout);
        // Uses the saved brand name as the title and falls back to a fixed title when it is empty.
        if (!TextUtils.isEmpty(ServerConfig.getBrandName(this))) {
            getSupportActionBar().setTitle(ServerConfig.getBrandName(this));
        } else {
            getSupportActionBar().setTitle("Mobile Topup");
        }
        serviceGrid = (ServiceGridView) findViewById(R.id.gridView);
        serviceGrid.setDrawSelectorOnTop(false);
        serviceGrid.setOnItemClickListener(this);
        // Created once here; each method opens and closes it around its own queries.
        database = new DatabaseManager(this);
        upIcon = (ImageView) findViewById(R.id.imgUp);
        downIcon = (ImageView) findViewById(R.id.imgDown);
        profileSymbol = (TextView) findViewById(R.id.txtProfileSymbol);
        userName = (TextView) findViewById(R.id.txtUserName);
        userEmail = (TextView) findViewById(R.id.txtUserEmail);
        amount = (TextView) findViewById(R.id.txtAmount);
        addFundView = (TextView) findViewById(R.id.txtAddFound);
        poweredBy = (TextView) findViewById(R.id.txtPoweredBy);
        poweredBy.setOnClickListener(this);
        addFundView.setOnClickListener(new DashboardAddFundClickListener(this));
        // The controller URL is the saved domain plus a slash plus the library's controller path,
        // or a fixed host in place of the domain when none is saved.
        if (ServerConfig.getDomainName(this) != null) {
            controllerUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        } else {
            controllerUrl = "https://topup.example" + "/" + EzzeLib.getController();
        }

        // The notice is checked only at creation, not on each resume.
        if (TokenStore.isNoticeShown(this)) {
            showNotice();
        }
        serviceGrid.setOnDetectScrollListener(new DashboardViewToggle(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final String verType;
        verType = TokenStore.getVerType(this);
            // The change-PIN item is shown only when verType matches PIN ignoring case, so a value
            // of pin also shows it.
            if (verType.equalsIgnoreCase("PIN")) {
                menu.findItem(R.id.action_changepin).setVisible(true);
            } else {
                menu.findItem(R.id.action_changepin).setVisible(false);
            }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the true value written in onResume.
        TokenStore.saveOn(this, false);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes services directly, because the adapter was built from this same list.
        TransactionSummary service = services.get(position);
        Intent intent;
        // Fixed uri values each pick a dedicated screen. Every screen receives the whole service
        // under the SERV extra.
        switch (service.getUri()) {
            case "sms":
                intent = new Intent(this, SMSActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case "billpay":
                intent = new Intent(this, BillPayActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case "prepaidcard":
                intent = new Intent(this, PrepaidActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case "report":
                intent = new Intent(this, ReportActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case "support":
                intent = new Intent(this, SupportActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case "history":
                intent = new Intent(this, HistoryActivity.class);
                intent.putExtra("SERV", service);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            default:
                // Any other uri is routed by type: 512 opens GlobalActivity and every other type
                // opens RequestActivity.
                if (service.getType() == 512) {
                    intent = new Intent(this, GlobalActivity.class);
                    intent.putExtra("SERV", service);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    intent = new Intent(this, RequestActivity.class);
                    intent.putExtra("SERV", service);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true after opening its screen or dialog. Adding funds reuses
        // the same option dialog as the fund choices.
        switch (item.getItemId()) {
            case R.id.action_addfund:
                showPaymentOptions();
                return true;
            case R.id.action_paymenthistory:
                startActivity(new Intent(this, PayHistoryActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, MyProfileActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            case R.id.action_changepin:
                startActivity(new Intent(this, ChangePinActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            case R.id.action_changepassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            case R.id.action_aboutus:
                showAboutUs();
                return true;
            case R.id.action_logout:
                confirmLogout();
                return true;
        }
        // Items not listed here are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters here: the login check runs first, then the profile and balance load, then
        // the service grid, and the flag is set last.
        checkLogin();
        loadProfile();
        loadServices();
        TokenStore.saveOn(this, true);
    }

}
