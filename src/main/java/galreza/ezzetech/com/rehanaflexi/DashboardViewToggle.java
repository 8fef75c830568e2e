package galreza.ezzetech.com.rehanaflexi;

import android.view.View;

/**
 * Swaps the arrow icons: scrolling up shows the down icon, scrolling down shows the up icon; exactly one is
 * visible after either call.
 */
class DashboardViewToggle implements ActionCallback {

    final DashboardActivity activity;

    DashboardViewToggle(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpScrolling() {

        activity.downIcon.setVisibility(View.VISIBLE);
        activity.upIcon.setVisibility(View.GONE);

    }

    @Override
    public void onDownScrolling() {


        activity.upIcon.setVisibility(View.VISIBLE);
        activity.downIcon.setVisibility(View.GONE);

    }
}
