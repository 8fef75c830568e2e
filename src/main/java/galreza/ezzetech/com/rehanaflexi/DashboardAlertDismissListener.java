/*
 * Dialog button handler that closes a dashboard alert and leaves the dashboard's state and views
 * unchanged.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class DashboardAlertDismissListener implements DialogInterface.OnClickListener {

    final DashboardActivity activity;


    DashboardAlertDismissListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
