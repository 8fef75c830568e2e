/*
 * Background task for the fund-request screen that sends a prepared request and shows the server's
 * message in the activity's dialog. The progress dialog opens before sending and closes in
 * handleResponse, which clears the form before it looks at the reply.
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

class SubmitRequestTask extends AsyncTask {

    final FundRequestActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public SubmitRequestTask(FundRequestActivity activity, Context context, ApiRequest request) {
        this.activity = activity;
        this.context = context;
        this.request = request;
    }

    protected String sendRequest(Void... params) {
        String response = RequestRunner.execute(request);
        if (null == response) {
            return null;
        }

        return response;
    }

    /**
     * Fields are cleared on every outcome, including a null body, and a null body then shows no
     * dialog.
     */
    protected void handleResponse(String result) {
        JSONObject response = null;

        //Hide Dialog
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
        }

        //Clear Data
        activity.clearFields();

        //Process Result
        if (null != result) {
            Logger.log(result);
            try {
                response = new JSONObject(result.trim());
                // data is parsed before the response check, and both branches show its msg; only
                // the title differs.
                JSONObject data = new JSONObject(response.getString("data"));
                if (response.getString("response").equalsIgnoreCase("VALID")) {
                    activity.showDialog(this.context, "Success", data.getString("msg"), true);
                } else {
                    // Success, error and parse-failure dialogs here all pass true as the last
                    // argument.
                    activity.showDialog(this.context, "Error", data.getString("msg"), true);
                }

            } catch (JSONException exception) {
                Logger.log(exception.getMessage() + "");
                // Malformed JSON or a missing data or msg field shows the generic server error
                // text.
                activity.showDialog(this.context, "Error", context.getResources().getString(R.string.serv_error), true);
            }

        }
    }

    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    protected void onPreExecute() {
        // Shown with an empty title and the wait message; handleResponse dismisses it.
        this.progressDialog = ProgressDialog.show(this.context, "", activity.getResources().getString(R.string.wait_msg));
    }
}
