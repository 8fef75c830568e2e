/*
 * Negative button of the send confirmation: it closes the dialog without sending and leaves the
 * entered number, name and message.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class SendCancelListener implements DialogInterface.OnClickListener {

	final SmsFragment owner;

	SendCancelListener(SmsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
