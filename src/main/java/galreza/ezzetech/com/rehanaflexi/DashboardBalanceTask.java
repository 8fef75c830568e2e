package galreza.ezzetech.com.rehanaflexi;

import android.os.AsyncTask;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the account balance in the background and writes it, with two decimals, into the
 * dashboard's amount view. requestBalance builds a post map from the balance endpoint and the
 * stored token, packs it into one query string and sends it to the activity's controller URL
 * through RequestRunner. showBalance runs on the main thread. When the reply is not VALID or
 * cannot be parsed, it falls back to the activity's balance field.
 */
class DashboardBalanceTask extends AsyncTask<Void, Void, String> {


    final DashboardActivity activity;

    DashboardBalanceTask(DashboardActivity activity) {
        this.activity = activity;
    }

    protected String requestBalance(Void... params) {

        String url = this.activity.controllerUrl;

        Map<String, String> postData = new HashMap<>();
        postData.put(EzzeLib.getAction(), ApiKeys.balanceEndpoint());
        postData.put(EzzeLib.getToken(), TokenStore.getToken(this.activity));

        // The whole map is packed into a single value by QueryBuilder.encryptMap and sent under
        // one parameter, not as separate fields.
        String query = QueryBuilder.encryptMap(postData);

        ApiRequest request = new ApiRequest();


        request.setUrl(url);

        request.setMethod(EzzeLib.getMethod());

        request.addParam(EzzeLib.getDefaultAction(), query);




        // This runs on the background thread, so it reads activity fields but touches no views.
        return RequestRunner.execute(request);
    }

    protected void showBalance(String result) {



        // A null result leaves the amount text unchanged; this task shows no wait dialog.
        if (result != null) {

            Logger.log(result);

            try {

                JSONObject JSONresponse = new JSONObject(result.trim());


                if (JSONresponse.getString("response").equalsIgnoreCase("VALID")) {

                    JSONObject data = new JSONObject(JSONresponse.getString("data"));

                    // A non-numeric balance throws NumberFormatException, handled below as a bad
                    // response.
                    double amount = Double.parseDouble(data.getString("balance").trim());


                    // For example, a balance of " 1234.5 " is trimmed, parsed to 1234.5 and shown
                    // as 1234.50; String.format uses the default locale, so the decimal separator
                    // follows it.
                    String balance = String.format("%.2f", amount);


                    this.activity.amount.setText(balance);


                } else {

                    // The fallback formats the activity's stored balance the same way, so success
                    // and failure paths both show two decimals.
                    activity.amount.setText(String.format("%.2f", this.activity.balance));
                }
            } catch (JSONException | NumberFormatException e) {

                Logger.log("" + e.getMessage());

                activity.amount.setText(String.format("%.2f", this.activity.balance));

            }
        }


    }

    @Override
    protected String doInBackground(Void... params) {

        return requestBalance(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showBalance(result);
    }


}
