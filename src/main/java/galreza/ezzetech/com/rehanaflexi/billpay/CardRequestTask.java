/*
 * Sends the card purchase request off the main thread and hands the outcome back to
 * BuyPrepaidFragment. onPreExecute shows a progress dialog, doInBackground calls RequestRunner,
 * and onPostExecute dismisses the dialog and reads the reply. A reply marked VALID passes
 * data.card to parseCardResponse; any other reply shows data.msg through showAlert without
 * resetting the operator.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class CardRequestTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ApiRequest request;
    private ProgressDialog progressDialog;
    private final BuyPrepaidFragment owner;

    public CardRequestTask(BuyPrepaidFragment owner, Context context, ApiRequest request) {
        this.owner = owner;
        this.context = context;
        this.request = request;
    }

    protected String sendCardRequest(Void... params) {
        // The request carries the token and the PIN, so it is not logged
        return RequestRunner.execute(request);
    }

    /**
     * The "data" value is a string holding JSON, so it is parsed a second time. This happens
     * before "response" is checked, so a reply without valid data falls to the generic invalid
     * alert even when it is an error. A null result closes the progress dialog and shows nothing.
     */
    protected void handleCardResponse(String result) {
        if (progressDialog != null) progressDialog.dismiss();

        if (result != null) {
            // The response carries the card serial and PIN, so it is not logged
            try {
                JSONObject rawData = new JSONObject(result.trim());
                JSONObject dataObj = new JSONObject(rawData.getString("data"));
                if (rawData.getString("response").equalsIgnoreCase("VALID")) {
                    owner.parseCardResponse(dataObj.getString("card"));
                } else {
                    owner.showAlert(context, "Error", dataObj.getString("msg"), false);
                }
            } catch (JSONException ex) {
                Logger.log("" + ex.getMessage());
                owner.showAlert(context, "Error", context.getResources().getString(R.string.invalid), false);
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return sendCardRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleCardResponse(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", owner.getResources().getString(R.string.sending));
    }
}
