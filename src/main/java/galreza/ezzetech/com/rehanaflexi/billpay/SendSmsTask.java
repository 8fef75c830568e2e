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

/**
 * Posts the SMS request off the UI thread while a progress dialog is shown, then reports the JSON
 * result.
 */
class SendSmsTask extends AsyncTask<Void, Void, String> {
	private ProgressDialog progressDialog;
	final SmsFragment owner;
	private Context context;
	private ApiRequest request;


	public SendSmsTask(SmsFragment owner1, Context context1,
			ApiRequest request2) {
		super();
		owner = owner1;
		context = context1;
		request = request2;
	}

	protected String sendRequest(Void... params) {
		String response = RequestRunner.execute(request);
        if (response != null) {
            Logger.log(request.toQueryString());
        }
        return response;
	}

	/**
	 * A null response only dismisses the progress dialog; no result dialog appears.
	 */
	protected void handleResponse(String response) {
		if (progressDialog != null)
			progressDialog.dismiss();

		if (response != null) {
			Logger.log(response);
			try {
				JSONObject result = new JSONObject(response.toString().trim());
				JSONObject data = new JSONObject(
						result.getString("data"));
				// A response equal to VALID, case ignored, saves the number in history, updating
				// an existing entry or inserting a new one.
				if (result.getString("response").equalsIgnoreCase(
						"VALID")) {

					/*
					 * If Success, then insert into Database
					 */
					BalanceInfo request = new BalanceInfo();
					request.setNumber(owner.numberInput.getText()
							.toString().trim());
					// SMS entries have no amount, so zero is stored.
					request.setAmount(Double.parseDouble("0.0"));
					request.setType(owner.settings.getType());
					request.setService(owner.settings.getUri());

					owner.contactDb.open();
					if (owner.contactDb.hasRequest(owner.numberInput
							.getText().toString().trim()))
						owner.contactDb.updateRequest(request);
					else
						owner.contactDb.insertRequest(request);
					owner.contactDb.close();
					owner.showDialog(context, "Success",
							data.getString("msg"), true);

				} else {
					owner.showDialog(context, "Error",
							data.getString("msg"), false);
				}

			} catch (JSONException e) {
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
