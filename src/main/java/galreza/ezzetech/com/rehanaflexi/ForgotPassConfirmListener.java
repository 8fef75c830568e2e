/*
 * Dialog button handler that starts the password reset request on the owning ForgotPassActivity
 * and then closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * Clicker for confirmation dialog.
 */
class ForgotPassConfirmListener implements DialogInterface.OnClickListener {
    final ForgotPassActivity activity;

    ForgotPassConfirmListener(ForgotPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitResetRequest();
        dialog.dismiss();
    }
}
