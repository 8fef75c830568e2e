/*
 * Dialog button handler for NewSupportActivity whose click only closes the dialog, whatever button
 * index it receives.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class NewSupportDismissListener implements DialogInterface.OnClickListener {

    final NewSupportActivity activity;

    NewSupportDismissListener(NewSupportActivity newSupportActivity) {
        activity = newSupportActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
