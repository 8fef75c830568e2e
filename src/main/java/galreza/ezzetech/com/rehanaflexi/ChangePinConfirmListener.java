/*
 * Confirm button handler for the change-PIN dialog: it asks the activity to submit the PIN change,
 * then closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePinConfirmListener implements DialogInterface.OnClickListener {


    final ChangePinActivity activity;


    ChangePinConfirmListener(ChangePinActivity activity) {

        this.activity = activity;


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.submitPinChange();

        dialog.dismiss();


    }
}
