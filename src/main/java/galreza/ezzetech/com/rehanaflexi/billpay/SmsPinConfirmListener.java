/*
 * Confirm button of the PIN dialog: it hides the keyboard, and when the PIN field has text it
 * calls sendSms with that PIN, which validates again before sending; an empty PIN only closes the
 * dialog without sending anything.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class SmsPinConfirmListener implements DialogInterface.OnClickListener {

	final SmsFragment owner;
	final EditText pinField;

	SmsPinConfirmListener(SmsFragment owner, EditText pinField) {

		this.owner = owner;
		this.pinField = pinField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KeyboardUtil.hideKeyboard(pinField, owner.getActivity());
		if (owner.isFilled(pinField)) {
			owner.sendSms(pinField.getText().toString());
			dialog.dismiss();
		} else
			dialog.dismiss();
	}

}
