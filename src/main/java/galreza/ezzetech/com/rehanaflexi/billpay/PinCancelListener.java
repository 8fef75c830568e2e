/*
 * Cancel button of the PIN dialog: it only dismisses the dialog, so nothing is sent and the fields
 * are kept.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class PinCancelListener implements DialogInterface.OnClickListener {
	
	final SmsFragment owner;
	


	PinCancelListener(SmsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
