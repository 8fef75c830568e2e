/*
 * Dialog button handler for MainActivity dialogs whose click only closes the dialog that was
 * clicked, whatever button index arrives.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
