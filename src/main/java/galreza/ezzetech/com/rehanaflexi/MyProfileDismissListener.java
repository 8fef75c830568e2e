/*
 * Dialog button handler for MyProfileActivity whose click only closes the dialog, for any button
 * index it is given.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class MyProfileDismissListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    MyProfileDismissListener(MyProfileActivity myProfileActivity) {
        activity = myProfileActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
