/*
 * Sends a request in the background and, when the server answers VALID, stores the entered email
 * with the returned key and triggers the activity's auto login. A progress dialog covers the call
 * from onPreExecute until handleResponse dismisses it. Failures show an error dialog with either
 * the server's own msg or a generic server-error text.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import org.json.JSONException;
import org.json.JSONObject;

class MainRequestTask extends AsyncTask<Void, Void, String> {

    final MainActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private ApiRequest request;

    public MainRequestTask(MainActivity mainActivity, Context mContext, ApiRequest mRequest) {
        activity = mainActivity;
        context = mContext;
        request = mRequest;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(String res) {
        handleResponse(res);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "",
                activity.getResources().getString(R.string.wait_msg));
    }

    /**
     * Background-thread call that returns RequestRunner's body, or null.
     */
    protected String sendRequest(Void[] voids) {
        String response = RequestRunner.execute(request);
        if (response != null) {
            return response;
        }
        return null;
    }

    protected void handleResponse(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        JSONObject responseObj;
        JSONObject dataObj;

        if (response != null) {
            try {
                responseObj = new JSONObject(response.trim());
                // "data" is parsed before "response" is checked, so a reply without a parsable
                // data object lands in the catch and shows the generic server error even when it
                // is not VALID.
                dataObj = new JSONObject(responseObj.getString("data"));
                String successVal = responseObj.getString("response");

                if (successVal.equalsIgnoreCase("VALID")) {
                    String emailVal = activity.emailInput.getText().toString().trim();
                    // The server's secrete_key is saved where the login task saves a password,
                    // with false as the last argument where the login task passes true.
                    String keyVal = dataObj.getString("secrete_key");
                    // autoLogin runs only when saveCredentials returns true; otherwise nothing
                    // further happens.
                    if (TokenStore.saveCredentials(context, activity.apiUrl,
                            emailVal, keyVal, false)) {
                        activity.autoLogin();
                    }

                } else {
                    // The message shown here comes from the server's data.msg rather than a local
                    // string.
                    activity.showErrorDialog(context, dataObj.getString("msg"));
                }
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                activity.showErrorDialog(context, context.getResources().getString(R.string.serv_error));
            }

        } else {
            activity.showErrorDialog(context, context.getResources().getString(R.string.serv_error));
        }

    }
}
