/*
 * Handles the keyboard Done action on the forgot-password form and shows the reset confirmation
 * only when validateInputs passes.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Class to handle keyboard input done button click.
 */
class ForgotPassEditorListener implements TextView.OnEditorActionListener {
    final ForgotPassActivity activity;

    ForgotPassEditorListener(ForgotPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.validateInputs()) {
                activity.showResetConfirmation();
            }
            // Done is reported as handled even when validation fails; any other action returns
            // false and falls through to default handling.
            result = true;
        }

        return result;
    }
}
