/*
 * Dialog button handler for the add-fund screen: a click closes the activity through exitActivity
 * and then dismisses the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class AddFundConfirmListener implements DialogInterface.OnClickListener {
    final AddFundActivity activity;

    AddFundConfirmListener(AddFundActivity addFundActivity) {
        this.activity = addFundActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.exitActivity();
        dialog.dismiss();
    }
}
