/*
 * Checks a domain with the server in the background and, on a VALID reply, stores it with the
 * right scheme and opens the main screen. onPreExecute shows a wait dialog, doInBackground runs
 * the prepared ApiRequest through RequestRunner, and onPostExecute dismisses the dialog and parses
 * the reply. The URL is read from DomainActivity's domainInput when the reply arrives.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task to validate the domain name
 */
class DomainValidationTask extends AsyncTask<Void, Void, String> {
    final DomainActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public DomainValidationTask(DomainActivity activity, Context context, ApiRequest request) {
        this.activity = activity;
        this.context = context;
        this.request = request;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs off the UI thread; a null result is passed through and handled in onPostExecute.
        String result = RequestRunner.execute(request);
        return result == null ? null : result;
    }

    @Override
    protected void onPostExecute(String response) {
        if (null != progressDialog)
            progressDialog.dismiss();

        if (null != response) {
            Logger.log(response);

            try {
                JSONObject jsonContainer = new JSONObject(response.toString().trim());

                if (jsonContainer.getString("response").equalsIgnoreCase("VALID")) {
                    // The data value is read as a string and parsed again, so it may arrive either
                    // as a JSON object or as a JSON-encoded string.
                    JSONObject retJson = new JSONObject(jsonContainer.getString("data"));

                    String url = activity.domainInput.getText().toString().trim();

                    if (retJson.getString("ssl").equalsIgnoreCase("0")) {
                        TokenStore.saveSslEnabled(context, false);

                        if (!url.startsWith("http://"))
                            url = "http://" + url;
                    }
                    else {
                        TokenStore.saveSslEnabled(context, true);

                        if (!url.startsWith("https://"))
                            url = "https://" + url;
                    }

                    // The main activity opens only when the save succeeds and the stored domain
                    // type then reads back as 2.
                    if (ServerConfig.saveDomain(context, url, retJson.getString("brand"), 2)) {
                        if (ServerConfig.getDomainType(context) == 2)
                            activity.openMainActivity();
                    }
                }
                else
                    activity.showErrorDialog(context, activity.getResources().getString(R.string.license));
            }
            catch (JSONException e) {
                // A missing key or malformed reply ends here, with the same license dialog used
                // for a rejected or null reply.
                Logger.log("" + e.getMessage());
                activity.showErrorDialog(context, activity.getResources().getString(R.string.license));
            }
        }
        else
            activity.showErrorDialog(context, activity.getResources().getString(R.string.license));
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", activity.getResources().getString(R.string.wait_msg));
    }
}
