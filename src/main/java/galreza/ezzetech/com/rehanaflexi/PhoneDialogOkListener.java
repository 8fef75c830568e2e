/*
 * Dialog button handler that moves PhoneVarificationActivity on through goToMain, then dismisses
 * the dialog, whatever button was pressed.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class PhoneDialogOkListener implements DialogInterface.OnClickListener {

    final PhoneVarificationActivity activity;

    PhoneDialogOkListener(PhoneVarificationActivity phoneActivity) {
        activity = phoneActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.goToMain();
        dialogInterface.dismiss();
    }
}
