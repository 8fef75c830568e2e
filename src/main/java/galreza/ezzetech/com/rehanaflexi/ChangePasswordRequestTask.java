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

/**
 * Sends a prepared change-password request off the main thread and reacts to the JSON reply.
 * onPreExecute shows a wait dialog, doInBackground runs the request through RequestRunner, and
 * onPostExecute closes the dialog and parses the reply. On a VALID response the saved login state
 * is replaced with empty values and the user and service tables are emptied before a success
 * message appears. Any other response, or a reply that cannot be parsed, shows an error alert.
 */
class ChangePasswordRequestTask extends AsyncTask<Void, Void, String> {


    final ChangePasswordActivity activity;



    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;


    public ChangePasswordRequestTask(ChangePasswordActivity activity, Context context, ApiRequest request) {

        this.activity = activity;

        this.context = context;


        this.request = request;
    }


    protected String sendRequest(Void... params) {



        return RequestRunner.execute(this.request);
    }

    protected void handleResponse(String result) {

        // The check matters when handleResponse is called without onPreExecute having run, because
        // progressDialog is then still null.
        if (progressDialog != null)
            progressDialog.dismiss();


        // A null result from RequestRunner changes nothing on screen apart from closing the wait
        // dialog.
        if (result != null) {

            Logger.log(result);

            try {

                JSONObject JSONresponse = new JSONObject(result.trim());
                // data is parsed before response is checked, so a reply without a usable data
                // field goes to the catch block whatever its response value.
                JSONObject data = new JSONObject(JSONresponse.getString("data"));


                // The comparison ignores case, so valid or Valid also count as success.
                if (JSONresponse.getString("response").equalsIgnoreCase("VALID")) {


                    /**
                     * Password has been changed: clear the stored session
                     * and all records pertaining to the old session
                     * */


                    if(TokenStore.saveLoginState(context, "", "", "", false)) {

                        // The database is opened and closed around the two clears; these steps and
                        // the success dialog run only when saveLoginState returns true.
                        activity.database.open();

                        activity.database.clearUsers();

                        activity.database.clearServices();

                        activity.database.close();

                        activity.showMessageDialog(context, "Success", data.getString("msg"), true);
                    }

                } else {
                    activity.showAlert(context, "Error", data.getString("msg"), true);

                }
            } catch (JSONException e) {

                Logger.log("" + e.getMessage());
                // A parsing error shows the generic server-error string instead of any text from
                // the reply.
                activity.showAlert(context, "Error", context.getResources().getString(R.string.serv_error), true);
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
        progressDialog = ProgressDialog.show(context, "", activity.getResources().getString(R.string.wait_msg));
    }
}
