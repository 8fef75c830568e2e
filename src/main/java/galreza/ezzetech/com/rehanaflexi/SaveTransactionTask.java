/*
 * Background task that sends a prepared transaction request and reports the server's answer in an
 * alert. A progress dialog opens before the request, doInBackground runs the request off the main
 * thread, and handleResponse closes the dialog and parses the reply. On a VALID reply, the number,
 * amount, service type and service URI are saved to the local database. The entry is updated when
 * that number is already stored.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.model.BalanceInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SaveTransactionTask extends AsyncTask {

    final GlobalActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public SaveTransactionTask(GlobalActivity activity, Context context, ApiRequest request) {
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
     * Dismisses the progress dialog first; a null body then ends here without any alert.
     */
    protected void handleResponse(String result) {
        JSONObject jsonResponse = null;

        //Hide Dialog
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
        }

        //Process Result
        if (null != result) {
            Logger.log(result);
            try {
                jsonResponse = new JSONObject(result.trim());

                // data is parsed before the VALID check, so its msg is available to both the
                // success and error alerts; a reply without data falls to the catch.
                JSONObject data = new JSONObject(jsonResponse.getString("data"));
                if (jsonResponse.getString("response").equalsIgnoreCase("VALID")) {

                    //Add To Local DB
                    BalanceInfo balance = new BalanceInfo();
                    // Values are read from the input fields when the reply arrives, not when the
                    // request was built.
                    balance.setNumber(activity.numberInput.getText().toString().trim());
                    // The amount text is parsed as a double, for example "50" becomes 50.0.
                    balance.setAmount(Double.parseDouble(activity.amountInput.getText().toString().trim()));
                    balance.setType(activity.service.getType());
                    balance.setService(activity.service.getUri());
                    activity.dbHelper.open();
                    // The trimmed number is the lookup key, so a repeat send to the same number
                    // overwrites its stored request instead of adding a second one.
                    if (activity.dbHelper.hasRequest(activity.numberInput.getText().toString().trim())) {
                        activity.dbHelper.updateRequest(balance);
                    } else {
                        activity.dbHelper.insertRequest(balance);
                    }
                    activity.dbHelper.close();

                    activity.showAlert(this.context, "Success", data.getString("msg"), true);
                } else {
                    activity.showAlert(this.context, "Error", data.getString("msg"), false);
                }
            } catch (JSONException exception) {
                Logger.log(exception.getMessage() + "");
                // Malformed JSON or a missing field shows the generic server error text.
                activity.showAlert(this.context, "Error", context.getResources().getString(R.string.serv_error), false);
            }

        }
    }

    protected Object doInBackground(Object[] params) {
        // Parameters passed to execute are not forwarded; the request comes from the field.
        return sendRequest();
    }

    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, "", activity.getResources().getString(R.string.sending));
    }
}
