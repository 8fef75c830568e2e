/*
 * Dialog button handler that closes its dialog and leaves the change-PIN fields and state
 * unchanged.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePinDismissListener implements DialogInterface.OnClickListener {


    final ChangePinActivity activity;


    ChangePinDismissListener(ChangePinActivity activity) {

        this.activity = activity;


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
