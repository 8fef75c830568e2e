/*
 * Screen for sending an SMS through the server API, with request-history autocomplete and contact
 * picking for the number. onCreateView binds the widgets, and onActivityCreated builds the
 * controller URL and loads history suggestions. setService must supply the TransactionSummary
 * before the user acts, because validation, the dialogs and the request all read it. A send click
 * validates the form, then opens either the PIN dialog or a yes/no confirmation, and both lead
 * back to sendSms, which validates again, builds an encrypted request and hands it to SendSmsTask.
 * Server replies come back through showDialog, whose OK button clears the fields only after a
 * success.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.adapters.RequestHistoryAdapter;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for sending an SMS through the server: validates number, name and message, optionally
 * asks for a PIN when the service offset is 1, then posts the request in the background.
 */
public class SmsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Package-visible so SendSmsTask can read the number when it saves history.
	 */
	AutoCompleteTextView numberInput;
	private EditText nameInput;
	private EditText messageInput;
	private Button sendButton;
	private Button pickButton;

	private TextView smsCountText;
	private TextView charsLeftText;
	private String controllerUrl;
	/**
	 * Set only through setService, and read without null checks in validation, the dialogs and
	 * sendSms.
	 */
	TransactionSummary service;

	/**
	 * Created in onActivityCreated and shared with SendSmsTask, which opens and closes it around
	 * its history write.
	 */
	DatabaseManager database;

	/**
	 * Built when the fragment is constructed; onCreateView attaches it to the message field so
	 * every edit refreshes the counters.
	 */
	TextWatcher messageWatcher = new MessageWatcher(this);

	/**
	 * Fills the number field's autocomplete from saved request history, suggesting after one typed
	 * character. The adapter owns the cursor, so it and its database stay open; onDestroy closes
	 * the database.
	 */
	private void loadNumberSuggestions() {
		database.open();
		Cursor historyCursor = database.searchRequests("");
		RequestHistoryAdapter adapter = new RequestHistoryAdapter(getActivity(),
				historyCursor, 0);

		numberInput.setAdapter(adapter);

		numberInput.setThreshold(1);

	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and success decides whether that
	 * button clears the form; SendSmsTask calls this from onPostExecute on the UI thread.
	 */
	final void showDialog(Context context, String title, String message,
						  final boolean success) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(context.getString(R.string.ok),
				new SendResultListener(this, success));
		builder.create().show();
	}

	/**
	 * Exposed so SmsPinConfirmListener can check the PIN field.
	 */
	boolean isFilled(EditText editText) {
		return InputValidator.isNotEmpty(editText);
	}

	/**
	 * Any char above 0x7F makes the text non-ASCII, which switches the counter to the smaller
	 * limit; an empty string counts as ASCII.
	 */
	private boolean isAsciiOnly(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 0x7F) {

				return false;
			}
		}
		return true;
	}

	/**
	 * Runs on each message edit via MessageWatcher and rewrites both counter labels from the text
	 * length alone.
	 */
	final void updateCounter() {

		int singleSMSLimit;
		String messageString = messageInput.getText().toString();
		if (isAsciiOnly(messageString))
			singleSMSLimit = 160;
		else
			singleSMSLimit = 70;

		// Multipart messages leave fewer characters per part
		if (messageString.length() > singleSMSLimit) {
			if (isAsciiOnly(messageString)) {
				singleSMSLimit = singleSMSLimit - 7;
			} else {
				singleSMSLimit = singleSMSLimit - 3;
			}

		}

		// Example: 200 ASCII chars exceed 160, so the limit becomes 153, the remainder is 47, left
		// is 106 and count is (200-47)/153+1 = 2.
		int remainder = messageString.length() % singleSMSLimit;
		int leftChars = singleSMSLimit - remainder;
		int count = ((messageString.length() - remainder) / singleSMSLimit) + 1;
		// An exact multiple fills its last part: 160 ASCII chars give remainder 0 and count 2, so
		// this reports 1 part and 0 left; an empty message reports 0 parts and 0 left.
		if (remainder == 0) {
			leftChars = 0;
			count = count - 1;
		}

		smsCountText.setText("SMS [" + count + "]");
		charsLeftText.setText("Left [" + leftChars + "]");

	}

	/**
	 * pin is null when SendConfirmListener calls this; it is placed in the request only when the
	 * service requires a PIN.
	 */
	final void sendSms(String pin) {
		KeyboardUtil.hideKeyboard(messageInput, getActivity());
		if (validateInputs()) {
			// The outer map carries the action and the stored token; the inner map below carries
			// the form fields.
			Map<String, String> actionParams = new HashMap<String, String>();
			actionParams.put(EzzeLib.getAction(), ApiKeys.smsEndpoint());
			actionParams.put(EzzeLib.getToken(),
					TokenStore.getToken(getActivity()));

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put(ApiKeys.transferParams[0], numberInput.getText()
					.toString().trim());
			queryParams.put(ApiKeys.smsParams[0], nameInput.getText()
					.toString().trim());
			queryParams.put(ApiKeys.smsParams[1], messageInput.getText()
					.toString().trim());

			if (service.getRequiredPin() == 1) {
				queryParams.put(ApiKeys.pinEndpoint(), pin);
			} else
				queryParams.put(ApiKeys.pinEndpoint(), "");

			// The inner map is serialized to JSON and nested as a single value under the parameter
			// key.
			actionParams.put(EzzeLib.getParameter(),
					QueryBuilder.toJson(queryParams));

			// The whole outer map becomes one string, sent as the request's only parameter.
			String query = QueryBuilder.encryptMap(actionParams);

			ApiRequest request = new ApiRequest();
			request.setUrl(controllerUrl);
			request.setMethod(EzzeLib.getMethod());
			request.addParam(EzzeLib.getDefaultAction(),
					query);

			// Connectivity is checked only after the request is built; when offline, a toast is
			// shown, nothing is sent and the fields are kept.
			if (NetworkUtil.isConnected(getActivity())) {
				new SendSmsTask(this, getActivity(), request).execute();
			} else
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every check runs even after an earlier one fails, so each field's validator is called in a
	 * single pass.
	 */
	private boolean validateInputs() {
		boolean valid = true;
		if (!InputValidator.isNotEmpty(numberInput))
			valid = false;
		if (!InputValidator.isNotEmpty(nameInput))
			valid = false;
		if (!InputValidator.isNotEmpty(messageInput))
			valid = false;

		// Number Rank
		if (numberInput.getError() == null && !InputValidator.hasMinLength(numberInput, "Number", service.getMinLength()))
			valid = false;
		// Number Score
		if (numberInput.getError() == null && !InputValidator.hasMaxLength(numberInput, "Number", service.getMaxLength()))
			valid = false;
		return valid;
	}

	/**
	 * Used when the service needs no PIN: Yes sends with a null PIN, and No only closes the
	 * dialog.
	 */
	private void showSendConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(false);
		builder.setTitle(service.getTitle());
		builder.setMessage(getResources().getString(R.string.send_title));

		builder.setPositiveButton(getResources().getString(R.string.yes),
				new SendConfirmListener(this));

		builder.setNegativeButton(getResources().getString(R.string.no),
				new SendCancelListener(this));

		builder.create().show();
	}

	/*
	 * This dialog will appear if offset is 1.
	 */
	private void showPinDialog() {
		// The PIN dialog repeats the number and name for review before the user confirms.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(false);

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.sms_pin_dialog, null);
		TextView txtType = (TextView) view.findViewById(R.id.txtType);
		TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
		TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
		txtTitle.setText(getResources().getString(R.string.pinconfm));
		EditText etPinNumber = (EditText) view.findViewById(R.id.etPinNumber);

		builder.setView(view);

		txtType.setText(getResources().getString(R.string.sms));
		txtNumber.setText(numberInput.getText().toString().trim());
		// The view named txtAmount shows the name field's text in this dialog.
		txtAmount.setText(nameInput.getText().toString().trim());

		// Confirm sends with the typed PIN only when the field is not empty.
		builder.setPositiveButton(getResources().getString(R.string.conf),
				new SmsPinConfirmListener(this, etPinNumber));

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new PinCancelListener(this));

		builder.create().show();
	}

	/**
	 * Called by SendResultListener after a success; emptying the message also fires
	 * MessageWatcher, which resets the counters.
	 */
	final void clearFields() {
		numberInput.setText("");
		nameInput.setText("");
		messageInput.setText("");

	}

	public void setService(TransactionSummary service) {
		this.service = service;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the stored domain name when one exists, otherwise a built-in host, and both URLs
		// end with the controller path.
		if (ServerConfig.getDomainName(getActivity()) != null) {
			controllerUrl = ServerConfig.getDomainName(getActivity()) + "/"
					+ EzzeLib.getController();

		} else {

			controllerUrl = "https://topup.example/"
					+ EzzeLib.getController();
		}
		// Must exist before loadNumberSuggestions, which opens it.
		database = new DatabaseManager(getActivity());
		/*
		 * Load Auto completion
		 */
		loadNumberSuggestions();

	}

	/*
	 * Responsible for getting contact numbers
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1202 must match the request code passed in onClick; cancelled picks are ignored.
		if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {

			Uri contactData = data.getData();
			Cursor cursor = getActivity().getContentResolver().query(contactData,
					null, null, null, null);
			cursor.moveToFirst();
			String number = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			cursor.close();
			number = number.trim();

			// Numbers with this country prefix are parsed with region "BD" and rewritten as "0"
			// plus the national number, and a parse failure keeps the trimmed text as picked.
			if (number.startsWith("+88") || number.startsWith("0088")) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				try {
					Phonenumber.PhoneNumber phoneNumberProto = phoneUtil
							.parse(number, "BD");
					numberInput.setText("0" + phoneNumberProto.getNationalNumber());
				} catch (NumberParseException e) {
					Logger.log(""
							+ e.getMessage());
					numberInput.setText(number);
				}

			} else {
				// Other numbers lose all whitespace.
				number = number.replaceAll("\\s", "");

				numberInput.setText(number);
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSendNow:
			if (validateInputs()) {

				// A value of 1 selects the PIN dialog, and any other value selects the plain
				// confirmation; sendSms validates again after either dialog.
				if (service.getRequiredPin() == 1) {
					showPinDialog();
				} else
					showSendConfirm();
			}
			break;
		case R.id.btnPickNumber:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivityForResult(intent, 1202);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_sms_fragment_layout,
				container, false);
		numberInput = (AutoCompleteTextView) rootView
				.findViewById(R.id.etNumber);

		numberInput.setOnItemClickListener(this);

		nameInput = (EditText) rootView.findViewById(R.id.etYourName);

		messageInput = (EditText) rootView.findViewById(R.id.etMessage);
		messageInput.addTextChangedListener(messageWatcher);
		sendButton = (Button) rootView.findViewById(R.id.btnSendNow);

		pickButton = (Button) rootView.findViewById(R.id.btnPickNumber);
		sendButton.setOnClickListener(this);
		pickButton.setOnClickListener(this);

		smsCountText = (TextView) rootView.findViewById(R.id.txtSMSCount);

		charsLeftText = (TextView) rootView.findViewById(R.id.txtSMsLeft);

		return rootView;
	}

	/*
	 * Auto complete listeners
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Adapter items are history cursor rows, and column 1 is copied into the number field.
		Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
		numberInput.setText(cursor.getString(1));
	}

	@Override
	public void onDestroy() {
		// Closes the database that loadNumberSuggestions left open for the autocomplete cursor.
		database.close();
		super.onDestroy();
	}

}
