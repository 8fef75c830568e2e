/*
 * Sends a password reset request off the UI thread and reports the answer in a dialog on the
 * owning ForgotPassActivity. A wait dialog is shown before the request and dismissed when the
 * reply arrives, and the reply's msg text becomes the dialog body.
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

class ForgotPassTask extends AsyncTask<Void, Void, String> {
    final ForgotPassActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public ForgotPassTask(ForgotPassActivity activity, Context context, ApiRequest request) {
        this.activity = activity;
        this.context = context;
        this.request = request;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = RequestRunner.execute(request);
        return result == null ? null : result;
    }

    @Override
    protected void onPostExecute(String response) {
        if (null != progressDialog)
            progressDialog.dismiss();

        // When RequestRunner returns null, only the wait dialog is dismissed and no message is
        // shown.
        if (null != response) {
            Logger.log(response);

            try {
                JSONObject jsonContainer = new JSONObject(response.trim());

                // data is parsed before response is checked, so a reply lacking data goes to the
                // catch block even when it is not VALID.
                JSONObject retJson = new JSONObject(jsonContainer.getString("data"));

                // The last showDialog argument is false for a VALID reply and true for any other
                // response value.
                if (jsonContainer.getString("response").equalsIgnoreCase("VALID"))
                    activity.showDialog(context, "Success", retJson.getString("msg"), false);
                else
                    activity.showDialog(context, "Error", retJson.getString("msg"), true);
            }
            catch (JSONException e) {
                Logger.log("" + e.getMessage());
                activity.showDialog(context, "Error", context.getResources().getString(R.string.serv_error), true);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", activity.getResources().getString(R.string.wait_msg));
    }
}
