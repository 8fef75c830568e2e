/*
 * Confirm button handler for the change-password dialog: it starts the submission through the
 * activity, then closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePasswordOkListener implements DialogInterface.OnClickListener {

    final ChangePasswordActivity activity;

    ChangePasswordOkListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.submitPasswordChange();

        dialog.dismiss();
    }
}
