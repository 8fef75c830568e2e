/*
 * Fetches the amounts for the chosen operator and puts them in owner.amountSpinner. A progress
 * dialog covers the request, which RequestRunner sends in the background. On a VALID reply, the
 * "amounts" array inside the data string becomes a list of AccountInfo, and the spinner is enabled
 * with a new adapter. A non-VALID reply or a parse error disables the spinner, and a null result
 * leaves it unchanged.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.adapters.SpinnerOptionAdapter;
import galreza.ezzetech.com.rehanaflexi.model.AccountInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadAmountsTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ApiRequest request;
    private final BuyPrepaidFragment owner;
    private ProgressDialog progressDialog;

    public LoadAmountsTask(BuyPrepaidFragment owner, Context context, ApiRequest request) {
        this.owner = owner;
        this.context = context;
        this.request = request;
    }

    protected String requestAmounts(Void... params) {
        return RequestRunner.execute(request);
    }

    /**
     * Runs on the main thread after the request, so it can touch the spinner directly.
     */
    protected void parseAmounts(String result) {
        if (progressDialog != null) progressDialog.dismiss();
        if (result != null) {
            Logger.log(result);
            ArrayList<AccountInfo> accountInfos = new ArrayList<>();

            try {
                JSONObject rawData = new JSONObject(result.trim());
                if (rawData.getString("response").equalsIgnoreCase("VALID")) {
                    JSONObject data = new JSONObject(rawData.getString("data"));
                    JSONArray amounts = data.getJSONArray("amounts");
                    // Items keep the server's order; for example, two entries with ids "a" and "b"
                    // become AccountInfo items at positions 0 and 1.
                    for (int i = 0; i < amounts.length(); i++) {
                        JSONObject amt = amounts.getJSONObject(i);
                        AccountInfo aInfo = new AccountInfo();
                        aInfo.setId(amt.getString("id"));
                        aInfo.setAmount(amt.getString("amount"));
                        accountInfos.add(aInfo);
                    }
                    owner.amountSpinner.setEnabled(true);
                    SpinnerOptionAdapter sAdapter = new SpinnerOptionAdapter(owner.getActivity(), accountInfos);
                    owner.amountSpinner.setAdapter(sAdapter);
                } else {
                    // Only disables the spinner. An adapter from an earlier operator stays set, so
                    // getSelectedItem can still return one of its items.
                    owner.amountSpinner.setEnabled(false);
                }

            } catch (JSONException ex) {
                Logger.log(ex.getMessage() + "");
                owner.amountSpinner.setEnabled(false);
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestAmounts(params);
    }

    @Override
    protected void onPostExecute(String result) {
        parseAmounts(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(
                context, "", owner.getResources().getString(R.string.amt_loading));
    }
}
