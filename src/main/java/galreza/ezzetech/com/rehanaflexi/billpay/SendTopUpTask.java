/*
 * Sends a BillPayFragment payment request in the background and reports the result. A progress
 * dialog covers the call. On a VALID reply, the account number, amount, type and service uri are
 * saved to owner.database as a BalanceInfo before the success dialog opens. Other replies show the
 * server's msg, and unreadable replies show serv_error.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.BalanceInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SendTopUpTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ApiRequest request;
    private ProgressDialog progressDialog;
    private final BillPayFragment owner;

    public SendTopUpTask(BillPayFragment owner, Context context, ApiRequest request) {
        this.owner = owner;
        this.context = context;
        this.request = request;
    }

    protected String sendRequest(Void... params) {
        return RequestRunner.execute(request);
    }

    /**
     * The "data" string is parsed before "response" is checked, so a reply without valid data is
     * reported as serv_error even when it is marked VALID. A null result only closes the progress
     * dialog.
     */
    protected void handleResponse(String result) {
        if (progressDialog != null) progressDialog.dismiss();

        if (result != null) {
            Logger.log(result);
            try {
                JSONObject rawData = new JSONObject(result.trim());
                JSONObject dataObj = new JSONObject(rawData.getString("data"));
                if (rawData.getString("response").equalsIgnoreCase("VALID")) {

                    //Save the recharged number & amount
                    BalanceInfo balanceInfo = new BalanceInfo();
                    // The form fields are read when the reply arrives, not when the request was
                    // sent, so edits made in between are what gets saved.
                    balanceInfo.setNumber(owner.accountNumberField.getText().toString().trim());
                    // The amount text is trimmed and parsed as a double; for example, " 50 "
                    // becomes 50.0.
                    balanceInfo.setAmount(Double.parseDouble(owner.amountField.getText().toString().trim()));
                    balanceInfo.setType(owner.service.getType());
                    balanceInfo.setService(owner.service.getUri());

                    // The database is opened for this single insert and closed right after it.
                    owner.database.open();
                    owner.database.insertRequest(balanceInfo);
                    owner.database.close();

                    // The true flag is passed only on success; on failure the form is left as it
                    // was.
                    owner.showMessageDialog(context, "Success", dataObj.getString("msg"), true);
                } else {
                    owner.showMessageDialog(context, "Error", dataObj.getString("msg"), false);
                }
            } catch (JSONException ex) {
                Logger.log("" + ex.getMessage());
                owner.showMessageDialog(context, "Error", context.getResources().getString(R.string.serv_error), false);
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected void onPreExecute() {
        // The message comes from context's resources, so this needs only the context passed in.
        progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.sending));
    }
}
