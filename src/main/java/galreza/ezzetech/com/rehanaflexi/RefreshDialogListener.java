/*
 * Dialog button handler that closes the dialog and, only when built with refresh true, first
 * clears the activity's input fields.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener {

    final GlobalActivity activity;
    final boolean refresh;

    RefreshDialogListener(GlobalActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (refresh) {
            activity.clearFields();
        }
        dialog.dismiss();
    }
}
