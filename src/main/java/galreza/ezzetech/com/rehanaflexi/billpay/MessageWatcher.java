/*
 * Recomputes the SMS part count and the remaining characters on its SmsFragment after every change
 * to the message text; the before and after callbacks do nothing.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.text.Editable;
import android.text.TextWatcher;

class MessageWatcher implements TextWatcher {

	final SmsFragment owner;

	MessageWatcher(SmsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.updateCounter();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
