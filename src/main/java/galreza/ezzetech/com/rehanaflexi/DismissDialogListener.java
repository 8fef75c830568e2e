/*
 * Dialog button handler that closes the dialog it is attached to and does nothing else with the
 * activity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final GlobalActivity activity;

    DismissDialogListener(GlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
