/*
 * Background task that posts a support message and refreshes the message list on success. A
 * progress dialog covers the network call. onPostExecute closes it and reads the JSON reply; on
 * VALID it clears the message box, destroys loader 0 and calls loadMessages so the list is fetched
 * again.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SupportSendTask extends AsyncTask<Void, Void, String> {
    final SupportMessageActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public SupportSendTask(SupportMessageActivity supportMessageActivity, Context context, ApiRequest apiRequest) {
        this.activity = supportMessageActivity;
        this.context = context;
        this.request = apiRequest;
    }

    protected String doInBackground(Void... voids) {
        return RequestRunner.execute(this.request);
    }

    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, "", this.activity.getResources().getString(R.string.sending));
    }

    protected void onPostExecute(String result) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // A null result closes the dialog and shows no alert.
        if (result != null) {
            Logger.log(result);
            try {
                JSONObject resObj = new JSONObject(result.trim());
                // Parsed before the response check, so a reply without a parseable data string
                // shows the fixed send-failure alert.
                JSONObject dataObj = new JSONObject(resObj.getString("data"));
                if (resObj.getString("response").equalsIgnoreCase("VALID")) {
                    this.activity.messageInput.setText("");
                    // Destroying loader 0 discards it and its data, so loadMessages is not handed
                    // the previous loader's results.
                    this.activity.getSupportLoaderManager().destroyLoader(0);
                    this.activity.loadMessages(false);
                    return;
                }
                this.activity.showAlert(this.context, "Error", dataObj.getString("msg"), false);
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                this.activity.showAlert(this.context, "Error", "Could not send your message", false);
            }
        }
    }
}
