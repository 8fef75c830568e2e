/*
 * Handles the keyboard Done action on the fund request form and shows the redeem confirmation only
 * when validateInputs passes.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard done listener for fund request input.
 */
class FundRequestEditorListener implements TextView.OnEditorActionListener {
    final FundRequestActivity activity;

    FundRequestEditorListener(FundRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.validateInputs()) {
                activity.showRedeemConfirmation();
            }
            // Done is consumed whether or not validation passed; other action ids return false so
            // default handling still runs.
            result = true;
        }

        return result;
    }
}
