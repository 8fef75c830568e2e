/*
 * Keyboard action handler for the login screen: Done starts the activity's logIn and is reported
 * as handled, while any other action passes through unhandled.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MainLoginEditorListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    MainLoginEditorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.logIn();
            return true;
        } else {
            return false;
        }
    }
}
