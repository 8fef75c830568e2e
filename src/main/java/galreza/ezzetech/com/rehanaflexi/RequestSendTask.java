/*
 * Background task that sends a prepared request from the request screen and records a successful
 * one locally. A progress dialog opens in onPreExecute, the network call runs in doInBackground,
 * and onPostExecute closes the dialog, reads the JSON reply and shows an alert. On a reply whose
 * response is VALID, the number, amount and service from the activity are saved through its
 * dbHelper. An existing row for that number is updated; otherwise a new one is inserted.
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

class RequestSendTask extends AsyncTask<Void, Void, String> {
    final RequestActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public RequestSendTask(RequestActivity requestActivity, Context context, ApiRequest apiRequest) {
        this.activity = requestActivity;
        this.context = context;
        this.request = apiRequest;
    }

    protected String doInBackground(Void... params) {
        String response = RequestRunner.execute(this.request);
        if (response != null) {
            return response;
        }
        return null;
    }

    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, "", this.activity.getResources().getString(R.string.sending));
    }

    protected void onPostExecute(String result) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (result != null) {
            Logger.log(result);
            try {
                JSONObject resObj = new JSONObject(result.trim());
                // The data object is parsed before the response check, so a reply without a
                // parseable data string falls into the catch and shows the generic server error
                // even if it was VALID.
                JSONObject dataObj = new JSONObject(resObj.getString("data"));
                if (resObj.getString("response").equalsIgnoreCase("VALID")) {
                    BalanceInfo balance = new BalanceInfo();
                    balance.setNumber(this.activity.numberInput.getText().toString().trim());
                    // Expects the amount field to hold a number such as 150 or 150.5 by now.
                    balance.setAmount(Double.parseDouble(this.activity.amountInput.getText().toString().trim()));
                    balance.setType(this.activity.service.getEnable());
                    balance.setService(this.activity.service.getUri());
                    this.activity.dbHelper.open();
                    // The same trimmed number is the lookup key, so repeated requests for one
                    // number keep a single stored row.
                    if (this.activity.dbHelper.hasRequest(this.activity.numberInput.getText().toString().trim())) {
                        this.activity.dbHelper.updateRequest(balance);
                    } else {
                        this.activity.dbHelper.insertRequest(balance);
                    }
                    this.activity.dbHelper.close();
                    // Only the success alert passes true as its last argument.
                    this.activity.showAlert(this.context, "Success", dataObj.getString("msg"), true);
                    return;
                }
                this.activity.showAlert(this.context, "Error", dataObj.getString("msg"), false);
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                this.activity.showAlert(this.context, "Error", this.context.getResources().getString(R.string.serv_error), false);
            }
        } else {
            this.activity.showAlert(this.context, "Error", this.context.getResources().getString(R.string.serv_error), false);
        }
    }
}
