/*
 * On the keyboard's Done action, checks the request inputs and then the amount, and only when both
 * pass opens either the PIN dialog or the send confirmation.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RequestEditorActionListener implements TextView.OnEditorActionListener {

    final RequestActivity activity;

    RequestEditorActionListener(RequestActivity requestActivity) {
        activity = requestActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.validateInputs()) {
                if (activity.isAmountValid()) {
                    // A service whose getRequiredPin() is 1 needs the PIN dialog; any other value
                    // goes to confirmation. Done is consumed even when a check fails.
                    if (activity.service.getRequiredPin() == 1) {
                        activity.showPinDialog();
                    } else {
                        activity.showSendConfirmation();
                    }
                }
            }
            handled = true;
        }
        return handled;
    }
}
