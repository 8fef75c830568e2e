/*
 * Positive button of the confirmation shown when no PIN is needed: it calls sendSms with a null
 * PIN and then closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {

	final SmsFragment owner;

	SendConfirmListener(SmsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.sendSms(null);
		dialog.dismiss();

		
	}

}
