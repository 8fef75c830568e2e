package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a prepared change-PIN request in the background and shows the outcome. A wait dialog
 * appears in onPreExecute, RequestRunner executes the request in doInBackground, and
 * handleResponse on the main thread closes the dialog. It then reads response and data.msg from
 * the JSON reply and shows them in a success or error alert.
 */
class ChangePinRequestTask extends AsyncTask<Void, Void, String> {


    final ChangePinActivity activity;



    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;


    public ChangePinRequestTask(ChangePinActivity activity, Context context, ApiRequest request) {

        this.activity = activity;

        this.context = context;


        this.request = request;
    }


    protected String sendRequest(Void... params) {



        return RequestRunner.execute(this.request);
    }

    protected void handleResponse(String result) {

        if (progressDialog != null)
            progressDialog.dismiss();


        // A null result shows nothing beyond closing the wait dialog.
        if (result != null) {

            Logger.log(result);

            try {

                JSONObject JSONresponse = new JSONObject(result.trim());
                // data is parsed before response is checked, so a reply without a usable data
                // field lands in the catch block.
                JSONObject data = new JSONObject(JSONresponse.getString("data"));


                if (JSONresponse.getString("response").equalsIgnoreCase("VALID")) {

                    // On success the fields keep what was entered; only the failure paths clear
                    // them.
                    activity.showAlert(context, "Success", data.getString("msg"), true);

                } else {

                    activity.clearFields();

                    activity.showAlert(context, "Error", data.getString("msg"), true);

                }
            } catch (JSONException e) {

                // A reply that cannot be parsed also clears the fields, then shows the generic
                // server-error string.
                activity.clearFields();
                Logger.log("" + e.getMessage());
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
