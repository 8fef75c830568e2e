/*
 * Sends a new support message in the background and, when the server accepts it, opens the created
 * message by the id it returns. A wait dialog spans the call, and a rejected reply or bad JSON
 * shows a fixed error dialog.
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

class NewSupportSendTask extends AsyncTask<Void, Void, String> {

    final NewSupportActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private ApiRequest request;

    public NewSupportSendTask(NewSupportActivity newSupportActivity, Context mContext, ApiRequest mRequest) {
        activity = newSupportActivity;
        context = mContext;
        request = mRequest;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return sendMessage(voids);
    }

    @Override
    protected void onPostExecute(String res) {
        handleMessageResponse(res);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "",
                activity.getResources().getString(R.string.wait_msg));
    }

    /**
     * Background-thread call that returns RequestRunner's body unchanged.
     */
    protected String sendMessage(Void[] voids) {
        return RequestRunner.execute(request);
    }

    protected void handleMessageResponse(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject responseObj;
        JSONObject dataObj;

        // A null body just closes the progress dialog, with no message.
        if (response != null) {
            Logger.log(response);
            try {
                responseObj = new JSONObject(response.trim());
                String successVal = responseObj.getString("response");

                if (successVal.equalsIgnoreCase("VALID")) {
                    // "data" is parsed only after the reply is VALID, so a failed reply needs no
                    // data object.
                    dataObj = new JSONObject(responseObj.getString("data"));
                    // The id string is handed on as is; a missing id throws and ends in the error
                    // dialog below.
                    activity.openSupportMessage(dataObj.getString("id"));
                } else {
                    activity.showMessageDialog(context, "Error", "Could not send your message", false);
                }
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                activity.showMessageDialog(context, "Error", "Could not send your message", false);
            }

        }
    }
}
