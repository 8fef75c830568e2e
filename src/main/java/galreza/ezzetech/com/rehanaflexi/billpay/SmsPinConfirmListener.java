package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

/**
 * The Confirm button of the PIN dialog; the SMS is sent only when the PIN field is non-empty.
 */
class SmsPinConfirmListener implements DialogInterface.OnClickListener {

	final SmsFragment owner;
	final EditText text;

	SmsPinConfirmListener(SmsFragment owner1, EditText editText) {

		owner = owner1;
		text = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KeyboardUtil.hideKeyboard(text, owner.getActivity());
		if (owner.isFilled(text)) {
			owner.sendSms(text.getText().toString());
			dialog.dismiss();
		} else
			dialog.dismiss();
	}

}
