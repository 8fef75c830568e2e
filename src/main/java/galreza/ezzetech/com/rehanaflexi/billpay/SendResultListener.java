/*
 * OK button of the result dialog: when built with clearOnSuccess true, as after a server success,
 * it empties the number, name and message fields before dismissing.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class SendResultListener implements DialogInterface.OnClickListener {

	final SmsFragment owner;
	final boolean clearOnSuccess;
	

	SendResultListener(SmsFragment owner, boolean clearOnSuccess) {
		super();
		this.owner = owner;
		this.clearOnSuccess = clearOnSuccess;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(clearOnSuccess)
			owner.clearFields();
		dialog.dismiss();

		

	}

}
