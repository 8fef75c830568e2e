/*
 * Dialog button handler that closes its dialog and does nothing else with the owning
 * ForgotPassActivity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * Click listener for dialog.
 */
class ForgotPassDismissListener implements DialogInterface.OnClickListener {
    final ForgotPassActivity activity;

    ForgotPassDismissListener(ForgotPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
