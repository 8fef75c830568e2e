/*
 * Dialog button handler that closes the dialog it belongs to and has no other effect on the
 * activity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GlobalActivity activity;

    CancelDialogListener(GlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
