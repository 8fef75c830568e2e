/*
 * Dialog button handler that sends the user to the dashboard through the activity and then closes
 * the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class ChangePasswordDashboardListener implements DialogInterface.OnClickListener {

    final ChangePasswordActivity activity;

    ChangePasswordDashboardListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Navigation is requested before dismiss, so the dialog is still showing when
        // goToDashboard runs.
        activity.goToDashboard();

        dialog.dismiss();
    }
}
