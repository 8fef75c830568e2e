/*
 * Pager listener that keeps the tab strip in step with the pager. It moves and scrolls the
 * indicator while pages slide, marks the selected tab, and forwards each callback to the layout's
 * optional pageChangeListener. The last scroll state is stored so onPageSelected can tell a
 * settled jump from a drag.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.support.v4.view.ViewPager;
import android.view.View;

class SlidingTabPageListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout layout;
    private int scrollState;

    SlidingTabPageListener(SlidingTabLayout slidingTabLayout) {
        this.layout = slidingTabLayout;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabCount = this.layout.tabStrip.getChildCount();
        // Positions outside the strip's children are ignored, and so is forwarding them to the
        // outer listener.
        if (tabCount != 0 && position >= 0 && position < tabCount) {
            this.layout.tabStrip.setIndicatorPosition(position, positionOffset);
            View selectedTitle = this.layout.tabStrip.getChildAt(position);
            // The scroll follows the drag by the same share of the tab width; for example, 200
            // pixels at 0.25 gives 50.
            int extraOffset = selectedTitle != null ? (int) (((float) selectedTitle.getWidth()) * positionOffset) : 0;
            this.layout.scrollToTab(position, extraOffset);
            if (this.layout.pageChangeListener != null) {
                this.layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    public void onPageSelected(int position) {
        // Only jumps the indicator when the stored state is idle; in other states the indicator
        // follows the offset updates.
        if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.layout.tabStrip.setIndicatorPosition(position, 0.0f);
            this.layout.scrollToTab(position, 0);
        }
        for (int i = 0; i < this.layout.tabStrip.getChildCount(); i++) {
            // Every tab is set, so exactly the selected one is marked.
            this.layout.tabStrip.getChildAt(i).setSelected(position == i);
        }
        if (this.layout.pageChangeListener != null) {
            this.layout.pageChangeListener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;
        if (this.layout.pageChangeListener != null) {
            this.layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
