/*
 * Fetches and lists report entries for one service. Each onResume calls loadReports, which shows a
 * progress dialog, creates or reuses loader 0 and forces it to run. onCreateLoader builds the
 * request from the stored token and the report endpoint and aims it at reportUrl. onLoadFinished
 * shows a copy of the result through a new adapter, or a no-result toast, and dismisses the dialog
 * in both cases. The service summary from the SERV intent extra gives the title and is kept under
 * SER in saved state.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.adapters.ServiceListAdapter;
import galreza.ezzetech.com.rehanaflexi.loaders.ReportLoader;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.model.UserDetails;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<UserDetails>> {

    /**
     * Created empty in onCreate, so it is never null when the first onLoadFinished clears it.
     */
    private ArrayList<UserDetails> reports;
    private ListView reportList;
    private TransactionSummary service;
    private ProgressDialog loadingDialog;
    private String reportUrl;

    /**
     * Runs on every resume, so returning to the screen fetches again; without a connection only a
     * toast is shown, and no dialog or loader is started.
     */
    private void loadReports() {
        if (NetworkUtil.isConnected(this)) {
            // Avoids stacking a second dialog when one is already showing.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.opt_loading));
            }
            // initLoader creates the loader on the first call and returns the existing one after
            // that; forceLoad then starts a fetch in either case.
            getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Loader<ArrayList<UserDetails>> onCreateLoader(int i, Bundle bundle) {
        // Action and token go into one map, which QueryBuilder.encryptMap turns into a single
        // string. The request carries only that string, under the default action key, and is sent
        // to reportUrl with the method that EzzeLib gives.
        Map<String, String> defaultParams = new HashMap<>();
        defaultParams.put(EzzeLib.getAction(), ApiKeys.reportEndpoint());
        defaultParams.put(EzzeLib.getToken(), TokenStore.getToken(this));
        String data = QueryBuilder.encryptMap(defaultParams);
        Logger.log(data);
        ApiRequest request = new ApiRequest();
        request.setUrl(reportUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), data);
        return new ReportLoader(this, request);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<UserDetails>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<ArrayList<UserDetails>> loader, ArrayList<UserDetails> details) {
        if (details != null && details.size() > 0) {
            // Clears the old list before switching to a copy of the new data, so any adapter still
            // holding the old list sees it empty while the loader's own list stays whole.
            reports.clear();
            reports = new ArrayList<>(details);
            // A new adapter is set for each non-empty result.
            ServiceListAdapter adapter = new ServiceListAdapter(this, reports);
            reportList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed whether or not data arrived.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        service = (TransactionSummary) getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());

        reportList = (ListView) findViewById(R.id.lvReportList);

        // The configured domain plus the controller path, or a fixed fallback host; it is set
        // here, before onResume can create the loader that reads it.
        if (ServerConfig.getDomainName(this) != null) {
            reportUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        } else {
            reportUrl = "https://topup.example/" + EzzeLib.getController();
        }
        reports = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // Removes loader 0 and closes any open dialog so neither outlives the activity.
        getSupportLoaderManager().destroyLoader(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already set the title from the intent extra.
        if (savedInstanceState != null) {
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReports();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SER", service);
        super.onSaveInstanceState(outState);
    }
}
