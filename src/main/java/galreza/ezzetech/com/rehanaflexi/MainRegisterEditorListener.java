/*
 * Starts registration on the given activity when the soft keyboard's Done action fires on a text
 * field, leaving all other editor actions unhandled.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MainRegisterEditorListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    MainRegisterEditorListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.register();
            handled = true;
        }
        // Returning false lets the system apply its default handling to other actions.
        return handled;
    }
}
