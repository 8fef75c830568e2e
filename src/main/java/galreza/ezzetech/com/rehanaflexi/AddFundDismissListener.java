/*
 * Add-fund dialog button handler whose click only dismisses the dialog and leaves the activity as
 * it is.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class AddFundDismissListener implements DialogInterface.OnClickListener {
    final AddFundActivity activity;

    AddFundDismissListener(AddFundActivity addFundActivity) {
        this.activity = addFundActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
