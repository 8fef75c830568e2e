/*
 * Dialog button handler that closes its dialog without touching the change-password screen's
 * fields or state.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePasswordDismissListener implements DialogInterface.OnClickListener {

    final ChangePasswordActivity activity;

    ChangePasswordDismissListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
