/*
 * Runs one prepared request off the UI thread and reports the outcome on the SmsFragment that
 * created it. onPreExecute shows a progress dialog, doInBackground sends the request, and
 * onPostExecute dismisses the dialog and parses the JSON reply. A "VALID" response saves the
 * number to history and shows a success dialog that clears the form; any other response shows the
 * server's message as an error.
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

class SendSmsTask extends AsyncTask<Void, Void, String> {
	private ProgressDialog progressDialog;
	final SmsFragment owner;
	private Context context;
	private ApiRequest request;


	public SendSmsTask(SmsFragment owner, Context context,
			ApiRequest request) {
		super();
		this.owner = owner;
		this.context = context;
		this.request = request;
	}

	/**
	 * Runs on the background thread, and the query is logged only when a response came back.
	 */
	protected String sendRequest(Void... params) {
		String response = RequestRunner.execute(request);
        if (response != null) {
            Logger.log(request.toQueryString());
        }
        return response;
	}

	protected void handleResponse(String response) {
		if (progressDialog != null)
			progressDialog.dismiss();

		// A null response only closes the progress dialog, with no result dialog shown.
		if (response != null) {
			Logger.log(response);
			try {
				JSONObject result = new JSONObject(response.trim());
				// The "data" value is itself a JSON string, parsed as a second object before the
				// status check, so a reply without it lands in the catch block even when the
				// status is an error.
				JSONObject data = new JSONObject(
						result.getString("data"));
				if (result.getString("response").equalsIgnoreCase(
						"VALID")) {

					/*
					 * If Success, then insert into Database
					 */
					BalanceInfo balanceInfo = new BalanceInfo();
					balanceInfo.setNumber(owner.numberInput.getText()
							.toString().trim());
					// History rows store a zero amount; only the number, type and service identify
					// the entry.
					balanceInfo.setAmount(Double.parseDouble("0.0"));
					balanceInfo.setType(owner.service.getType());
					balanceInfo.setService(owner.service.getUri());

					owner.database.open();
					// One row per number is kept: an existing row is updated, otherwise a new one
					// is inserted.
					if (owner.database.hasRequest(owner.numberInput
							.getText().toString().trim()))
						owner.database.updateRequest(balanceInfo);
					else
						owner.database.insertRequest(balanceInfo);
					owner.database.close();
					owner.showDialog(context, "Success",
							data.getString("msg"), true);

				} else {
					owner.showDialog(context, "Error",
							data.getString("msg"), false);
				}

			} catch (JSONException e) {
				// Any malformed or incomplete reply ends here with the generic invalid-response
				// error dialog.
				Logger.log(""
						+ e.getMessage());
				owner.showDialog(
						context,
						"Error",
						context.getResources()
								.getString(R.string.invalid), false);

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
		progressDialog = ProgressDialog.show(context, "", owner
				.getResources().getString(R.string.sending));
	}
}
