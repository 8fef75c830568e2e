/*
 * Holds the four text views of one ticket row, so a recycled row can be filled without view
 * lookups.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.widget.TextView;

class SupportRowHolder {
    TextView dateTimeView;
    TextView descriptionView;
    final SupportListAdapter owner;
    TextView statusView;
    TextView subjectView;

    SupportRowHolder(SupportListAdapter supportListAdapter) {
        this.owner = supportListAdapter;
    }
}
