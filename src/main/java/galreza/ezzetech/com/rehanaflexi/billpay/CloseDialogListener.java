/*
 * Closes a dialog shown by an SmsLogsFragment when its button is pressed. It only dismisses the
 * dialog and does nothing else.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final SmsLogsFragment owner;

    CloseDialogListener(SmsLogsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
