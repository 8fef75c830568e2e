/*
 * Shows the server's add-fund page inside a WebView. onCreate binds the views, builds baseUrl from
 * the stored server domain or a fixed fallback, then calls loadPaymentPage. That method encrypts
 * the action and session token into one query value and loads the page. Back and the up button
 * both step back through WebView history first; when there is none, back leaves at once while up
 * shows a confirmation dialog whose listeners receive this activity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;

import java.util.HashMap;
import java.util.Map;

public class AddFundActivity extends AppCompatActivity {

    /**
     * Server domain plus the native controller segment; set in onCreate before loadPaymentPage
     * reads it.
     */
    private String baseUrl;

    ProgressBar progressBar;
    WebView webView;

    // Load Add Fund server page
    private  void  loadPaymentPage(){
        // Set java script
       webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new AddFundWebViewClient(this));

        // Map query parameter
        Map<String,String> data = new HashMap<>();
        // Both keys come from the native library; the whole map is encrypted, so the session token
        // appears in the URL only inside the encrypted value.
        data.put(EzzeLib.getAction(), ApiKeys.addFundEndpoint());
        data.put(EzzeLib.getToken(), TokenStore.getToken(this));

        // Build query
        String queryStr = QueryBuilder.encryptMap(data);

        // Load add fund server page
        String url = baseUrl + "/addfund?token=" + queryStr;
        // Logs only the path, leaving out the query that carries the token.
        Logger.log(baseUrl + "/addfund");
        webView.loadUrl(url);
    }

    /**
     * Finishes and replaces the default exit with the slide-left-in, slide-right-out animation;
     * package-private, unlike the page and dialog helpers.
     */
    final void exitActivity() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    // Confirm exit add fund
    private void showCancelDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so only Yes or No closes it.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.add_fund_title));
        builder.setMessage(getResources().getString(R.string.add_fund_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new AddFundConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new AddFundDismissListener(this));
        builder.create().show();
    }

    @Override
    public void onBackPressed(){
        // With history, e.g. after following two links in the page, two presses go back through
        // them before a third closes the activity with no dialog.
        if(webView.canGoBack()){
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fund_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = (ProgressBar)findViewById(R.id.prSplash);
        webView = (WebView)findViewById(R.id.wbTarrif);

        String serverDomain = ServerConfig.getDomainName(this);
        if (serverDomain != null) {
            baseUrl = serverDomain + "/" + EzzeLib.getController();
        }
        else {
            // Used when no domain is stored; both branches append the same controller segment.
            baseUrl = "https://mobile-recharge.example/" + EzzeLib.getController();
        }

        // Must follow the view lookups and the baseUrl choice, since it reads both.
        loadPaymentPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if(item.getItemId() == android.R.id.home){
            if(webView.canGoBack()){
                webView.goBack();
            }
            else {
                showCancelDialog();
            }
            // The home press counts as handled whether it went back or opened the dialog.
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return  result;
    }
}
