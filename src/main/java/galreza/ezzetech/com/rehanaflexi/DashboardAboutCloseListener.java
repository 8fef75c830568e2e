/*
 * Dialog button handler for the dashboard's about dialog that closes it without changing any
 * dashboard state.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class DashboardAboutCloseListener implements DialogInterface.OnClickListener {

    final DashboardActivity activity;

    DashboardAboutCloseListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
