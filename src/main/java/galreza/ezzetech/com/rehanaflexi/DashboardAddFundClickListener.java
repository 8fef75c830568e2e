/*
 * Button click handler that opens the dashboard's payment options through the activity; the
 * clicked view is ignored.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.View;

class DashboardAddFundClickListener implements View.OnClickListener {

    final DashboardActivity activity;

    DashboardAddFundClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.showPaymentOptions();

    }
}
