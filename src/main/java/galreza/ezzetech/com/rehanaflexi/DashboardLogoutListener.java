/*
 * Dialog button handler that resets the dashboard session through the activity and then closes the
 * confirming dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class DashboardLogoutListener implements DialogInterface.OnClickListener {

    final DashboardActivity activity;

    DashboardLogoutListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.resetSession();


        dialog.dismiss();
    }
}
