/*
 * Background task that sends a prepared operator-list request and loads the answer into the
 * activity's operator spinner. onPreExecute shows a progress dialog, doInBackground runs the
 * request off the main thread, and onPostExecute hands the body to handleResponse, which closes
 * the dialog and parses the reply. A VALID reply becomes a list of PaymentResult entries with
 * code, name and length, set through a PlanSpinnerAdapter, and the spinner is enabled. Any other
 * outcome disables the spinner.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.adapters.PlanSpinnerAdapter;
import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OperatorsLoadTask extends AsyncTask {

    final GlobalActivity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiRequest request;

    public OperatorsLoadTask(GlobalActivity activity, Context context, ApiRequest request) {
        this.activity = activity;
        this.context = context;
        this.request = request;
    }

    /**
     * Returns the raw body, or null when the runner gives none.
     */
    protected String sendRequest(Void... params) {
        String response = RequestRunner.execute(request);
        if (null == response) {
            return null;
        }

        return response;
    }

    protected void handleResponse(String result) {
        JSONObject jsonResponse = null;

        //Hide Dialog
        if (null != this.progressDialog) {
            // Dismissed first, so the dialog closes on every outcome, including parse errors.
            this.progressDialog.dismiss();
        }

        //Process Result
        if (null != result) {
            Logger.log(result);
            try {
                jsonResponse = new JSONObject(result.trim());
                // data arrives as a JSON string, so it is parsed again to reach the operators
                // array.
                if (jsonResponse.getString("response").equalsIgnoreCase("VALID")) {

                    ArrayList<PaymentResult> operatorSet = new ArrayList<>();
                    JSONObject dataSet = new JSONObject(jsonResponse.getString("data"));
                    JSONArray operators = dataSet.getJSONArray("operators");

                    for (int i = 0; i < operators.length(); i ++){
                        JSONObject operatorObject = operators.getJSONObject(i);

                        PaymentResult newOperator = new PaymentResult();
                        newOperator.setId(operatorObject.getString("code"));
                        newOperator.setName(operatorObject.getString("name"));
                        // length arrives as text and is parsed to an int, for example "10" becomes
                        // 10.
                        newOperator.setLength(Integer.parseInt(operatorObject.getString("length")));

                        operatorSet.add(newOperator);
                    }

                    //Set Adapter
                    PlanSpinnerAdapter planAdapter = new PlanSpinnerAdapter(this.context, operatorSet);
                    // An empty operators array still installs an empty adapter and enables the
                    // spinner.
                    activity.operatorSpinner.setAdapter(planAdapter);
                    activity.operatorSpinner.setEnabled(true);

                } else {
                    activity.operatorSpinner.setEnabled(false);
                }
            } catch (JSONException exception) {
                Logger.log(exception.getMessage() + "");
                activity.operatorSpinner.setEnabled(false);
            }

        } else {
            // With a null body no message is shown; only the spinner is disabled.
            activity.operatorSpinner.setEnabled(false);
        }
    }

    protected Object doInBackground(Object[] params) {
        // The listener calls execute with a Void array, so this cast holds; the request itself
        // comes from the field.
        return sendRequest((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    protected void onPreExecute() {
        // Shown with an empty title before the request starts; handleResponse dismisses it.
        this.progressDialog = ProgressDialog.show(this.context, "", activity.getResources().getString(R.string.amt_loading));
    }
}
