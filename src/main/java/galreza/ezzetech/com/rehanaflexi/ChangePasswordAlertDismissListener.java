/*
 * Dialog button handler that closes the dialog it belongs to and takes no other action on the
 * change-password screen.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePasswordAlertDismissListener implements DialogInterface.OnClickListener{

    final ChangePasswordActivity activity;


    ChangePasswordAlertDismissListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
