/*
 * Keyboard action handler for the verification code field. Pressing Done submits the code and
 * consumes the event, while any other action returns false so default handling continues.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    final PhoneVarificationActivity activity;

    PhoneEditorActionListener(PhoneVarificationActivity phoneActivity) {
        activity = phoneActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitCode();
            handled = true;
        }
        return handled;
    }
}
