/*
 * Runs a login request off the UI thread and routes the user by the server's reply. onPreExecute
 * shows a progress dialog, doInBackground hands the prepared ApiRequest to RequestRunner, and
 * onPostExecute passes the raw body to handleLoginResponse. On a VALID reply the handler stores
 * the typed credentials and a token derived from the reply. It then opens phone verification for
 * PIN or OTP, or shows ProgressFragment for NONE. Any other reply, a parse failure or a null body
 * ends in the invalid-login dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.dialogs.ProgressFragment;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.util.DeviceInfo;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;

import org.json.JSONException;
import org.json.JSONObject;

class MainLoginTask extends AsyncTask<Void, Void, String> {

    /**
     * Supplies the sign-in fields, apiUrl, dialogs and the fragment manager that
     * handleLoginResponse reads on the UI thread.
     */
    final MainActivity activity;
    private ApiRequest request;
    private ProgressDialog progressDialog;
    private Context context;

    public MainLoginTask(MainActivity mainActivity, Context mContext, ApiRequest mRequest) {
        activity = mainActivity;
        context = mContext;
        request = mRequest;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return requestLogin(voids);
    }

    @Override
    protected void onPostExecute(String res) {
        handleLoginResponse(res);
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts; handleLoginResponse dismisses it
        // first, on every outcome.
        progressDialog = ProgressDialog.show(context, "",
                activity.getResources().getString(R.string.loging));
    }

    /**
     * Runs on the background thread and yields RequestRunner's body, or null when it returns none;
     * both branches give the same value.
     */
    protected String requestLogin(Void[] voids) {
        String response = RequestRunner.execute(request);
        if (response != null) {
            return response;
        }
        return null;
    }

    protected void handleLoginResponse(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject responseObj;
        JSONObject dataObj;

        if (response != null) {

            try {
                // Surrounding whitespace is trimmed before parsing; a body that is not a JSON
                // object, or has no "response" string, jumps to the catch below.
                responseObj = new JSONObject(response.trim());
                String successVal = responseObj.getString("response");

                if (successVal.equalsIgnoreCase("VALID")) {

                    // Credentials are read back from the sign-in fields, not from the request, and
                    // are saved before "data" is parsed, so a later JSONException reaches the
                    // catch after this save.
                    String emailVal = activity.signInEmail.getText().toString().trim();
                    String passwordVal = activity.signInPassword.getText().toString().trim();

                    TokenStore.saveCredentials(context, activity.apiUrl,
                            emailVal, passwordVal, true);

                    dataObj = new JSONObject(responseObj.getString("data"));
                    // authToken is the auth_token value passed through QueryBuilder.decrypt with
                    // the device id appended; this combined string goes to the next screen, while
                    // TokenStore keeps its encrypted form.
                    String authToken = QueryBuilder.decrypt(dataObj.getString("auth_token")) + DeviceInfo.getDeviceId(context);
                    String queryToken = QueryBuilder.encrypt(authToken);
                    TokenStore.saveToken(context, queryToken);

                    // A "2STEP" value other than PIN, OTP or NONE matches no case, so no screen
                    // opens and no error appears; a missing key throws into the catch.
                    switch (dataObj.getString("2STEP")) {
                        case "PIN":
                            TokenStore.saveVerType(context, "PIN");
                            Intent pinIntent = new Intent(context, PhoneVarificationActivity.class);
                            pinIntent.putExtra("ver_type", "PIN");
                            pinIntent.putExtra("auth_token", authToken);
                            context.startActivity(pinIntent);
                            break;
                        case "OTP":
                            TokenStore.saveVerType(context, "OTP");
                            Intent otpIntent = new Intent(context, PhoneVarificationActivity.class);
                            otpIntent.putExtra("ver_type", "OTP");
                            otpIntent.putExtra("auth_token", authToken);
                            context.startActivity(otpIntent);
                            break;

                        // NONE skips phone verification: the combined token goes straight to a
                        // non-cancelable ProgressFragment shown on the activity.
                        case "NONE":
                            TokenStore.saveVerType(context, "NONE");
                            ProgressFragment newProgressFragment = ProgressFragment.newInstance();
                            if (!newProgressFragment.isAdded()) {
                                newProgressFragment.setToken(authToken);
                                newProgressFragment.setCancelable(false);
                                newProgressFragment.show(activity.getSupportFragmentManager(), "dg");
                            }
                            break;
                    }

                } else {
                    // A reply that is not VALID empties the sign-in fields before showing the
                    // error.
                    activity.clearSignInFields();
                    activity.showErrorDialog(context, context.getResources().getString(R.string.invalid));
                }
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                activity.clearSignInFields();
                activity.showErrorDialog(context, context.getResources().getString(R.string.invalid));
            }

        } else {
            // A null body shows the same error but leaves the sign-in fields filled.
            activity.showErrorDialog(context, context.getResources().getString(R.string.invalid));
        }
    }
}
