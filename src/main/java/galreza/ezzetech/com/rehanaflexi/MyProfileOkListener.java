/*
 * Dialog button handler that retries the profile fetch through fetchProfileIfOnline, then closes
 * the dialog, for whatever button index arrives.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class MyProfileOkListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    MyProfileOkListener(MyProfileActivity myProfileActivity) {
        activity = myProfileActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.fetchProfileIfOnline();
        dialogInterface.dismiss();
    }
}
