/*
 * Scroll listener installed on a grid view. It forwards each scroll callback to the view's own
 * scrollListener and, when a detectListener is set, reports whether the user scrolls up or down.
 * Direction comes from comparing the first visible position and the first child's top offset with
 * the values saved on the previous scroll.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.View;
import android.widget.AbsListView;

class ServiceGridScrollListener implements AbsListView.OnScrollListener {
    private int lastFirstVisible;
    private int lastTop;
    final ServiceGridView scrollHost;

    ServiceGridScrollListener(ServiceGridView serviceGridView) {
        this.scrollHost = serviceGridView;
    }

    // Compares the first visible item and its top offset with the previous scroll to tell the direction
    private void updateScrollDirection(AbsListView view, int firstVisibleItem) {
        View firstChild = view.getChildAt(0);
        // An empty grid has no child, so top counts as 0.
        int top = firstChild == null ? 0 : firstChild.getTop();
        if (firstVisibleItem == this.lastFirstVisible) {
            // Within one item, a larger top means the content moved down: for example, -40 to -20
            // reports up, and equal tops report nothing.
            if (top > this.lastTop) {
                this.scrollHost.detectListener.onUpScrolling();
            } else if (top < this.lastTop) {
                this.scrollHost.detectListener.onDownScrolling();
            }
        } else if (firstVisibleItem < this.lastFirstVisible) {
            this.scrollHost.detectListener.onUpScrolling();
        } else {
            this.scrollHost.detectListener.onDownScrolling();
        }
        // Saved only while detectListener is set, so the first report after attaching one compares
        // against older or zero values.
        this.lastTop = top;
        this.lastFirstVisible = firstVisibleItem;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollHost.scrollListener != null) {
            this.scrollHost.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (this.scrollHost.detectListener != null) {
            updateScrollDirection(view, firstVisibleItem);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollHost.scrollListener != null) {
            this.scrollHost.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
