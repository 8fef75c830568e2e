/*
 * Web view client for the add-fund screen that swaps a progress bar and the web view. The bar
 * shows while a navigation is loading, and the page shows once loading finishes. It reads the
 * activity's progressBar and webView fields directly, so both must be set before any page loads.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AddFundWebViewClient extends WebViewClient {
    final AddFundActivity activity;

    AddFundWebViewClient(AddFundActivity addFundActivity) {
        this.activity = addFundActivity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.webView.setVisibility(View.VISIBLE);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.webView.setVisibility(View.GONE);
        // Loads the URL itself and returns true, so the WebView does not load it a second time.
        view.loadUrl(url);
        return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels on every certificate error, so such a page is not loaded.
        handler.cancel();
    }
}
