/*
 * Fetches the user's profile in the background and fills MyProfileActivity's text views from it.
 * onPreExecute shows a wait dialog, doInBackground runs the request through RequestRunner, and
 * handleProfileResponse closes the dialog. It then logs the body and copies each profile field
 * into its view. A non-VALID reply or a parse failure shows a server-error message dialog.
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

class MyProfileLoadTask extends AsyncTask<Void, Void, String> {

    final MyProfileActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private ApiRequest request;

    public MyProfileLoadTask(MyProfileActivity myProfileActivity, Context mContext, ApiRequest mRequest) {
        activity = myProfileActivity;
        context = mContext;
        request = mRequest;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return requestProfile(voids);
    }

    @Override
    protected void onPostExecute(String res) {
        handleProfileResponse(res);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "",
                activity.getResources().getString(R.string.wait_msg));
    }

    /**
     * Background-thread call that returns RequestRunner's body, or null when it gives none.
     */
    protected String requestProfile(Void[] voids) {
        String response = RequestRunner.execute(request);
        if (response != null) {
            return response;
        }
        return null;
    }

    protected void handleProfileResponse(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject responseObj;
        JSONObject dataObj;
        JSONObject profile;

        // A null body only closes the progress dialog; no message appears and the views keep their
        // old text.
        if (response != null) {
            Logger.log(response);
            try {
                responseObj = new JSONObject(response.trim());
                // "data" must be a JSON object string even on a failed reply; if it is missing,
                // the catch shows the server error.
                dataObj = new JSONObject(responseObj.getString("data"));
                String successVal = responseObj.getString("response");

                if (successVal.equalsIgnoreCase("VALID")) {

                    // Keys with spaces, such as "Email Address", must match the server's field
                    // names exactly; a missing one throws, and views already set before it keep
                    // their new text.
                    profile = dataObj.getJSONObject("profile");
                    activity.fullNameText.setText(profile.getString("Fullname"));
                    activity.emailText.setText(profile.getString("Email Address"));
                    activity.mobileText.setText(profile.getString("Mobile Number"));
                    activity.smsText.setText(profile.getString("SMS Masking"));

                    // Daily Limit and PIN Expire may be JSON null and then read "Not Available";
                    // the other fields have no such fallback.
                    if (!profile.isNull("Daily Limit")) {
                        activity.limitText.setText(profile.getString("Daily Limit"));
                    } else {
                        activity.limitText.setText("Not Available");
                    }

                    activity.passExpireText.setText(profile.getString("Password Expire"));

                    if (!profile.isNull("PIN Expire")) {
                        activity.pinExpireText.setText(profile.getString("PIN Expire"));
                    } else {
                        activity.pinExpireText.setText("Not Available");
                    }

                    activity.createdText.setText(profile.getString("Created"));
                    activity.lastLoginText.setText(profile.getString("Last Login"));

                } else {
                    activity.showMessageDialog(context, "Error", context.getResources().getString(R.string.serv_error), false);
                }
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                activity.showMessageDialog(context, "Error", context.getResources().getString(R.string.serv_error), false);
            }
        }
    }
}
