package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * Dialog button handler for a dashboard cancel button: it closes the dialog and makes no other
 * change to the dashboard.
 */
class DashboardCancelDismissListener implements DialogInterface.OnClickListener {

    final DashboardActivity activity;


    DashboardCancelDismissListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        /**
         * dismiss current dialog window
         */

        dialog.dismiss();

    }
}
