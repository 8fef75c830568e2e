/*
 * Handles the keyboard Done action on the change-password form: it hides the keyboard from the
 * confirm-password field and, if the activity's validation passes, asks the activity to confirm
 * the change.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class ChangePasswordEditorActionListener implements TextView.OnEditorActionListener {

    final ChangePasswordActivity activity;

    ChangePasswordEditorActionListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        // Returning true consumes the action; any other action id returns false so the system
        // applies its default behaviour.
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            KeyboardUtil.hideKeyboard(activity.confirmPasswordField, activity);

            if (activity.validateInputs())
                activity.confirmPasswordChange();

            // Invalid input still counts as handled, so Done never falls through to default
            // handling.
            handled = true;
        }

        return handled;
    }
}
