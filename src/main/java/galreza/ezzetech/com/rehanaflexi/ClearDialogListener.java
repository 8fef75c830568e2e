/*
 * Dialog button handler that hands the activity a transaction with no input value, null, and then
 * closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ClearDialogListener implements DialogInterface.OnClickListener {
    final GlobalActivity activity;

    ClearDialogListener(GlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendTransaction(null);
        dialog.dismiss();
    }
}
