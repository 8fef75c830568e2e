/*
 * Dialog button handler for MyProfileActivity whose click closes the dialog and does nothing else,
 * whatever button index arrives.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class MyProfileCancelListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    MyProfileCancelListener(MyProfileActivity myProfileActivity) {
        activity = myProfileActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
