/*
 * Tab click handler that finds the clicked view's index among the tab strip's children and
 * switches the pager to that page; a view not in the strip changes nothing.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.View;

class SlidingTabClickListener implements View.OnClickListener {
    final SlidingTabLayout layout;

    SlidingTabClickListener(SlidingTabLayout slidingTabLayout) {
        this.layout = slidingTabLayout;
    }

    public void onClick(View v) {
        for (int i = 0; i < this.layout.tabStrip.getChildCount(); i++) {
            if (v == this.layout.tabStrip.getChildAt(i)) {
                this.layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
