/*
 * Handles the keyboard Done action on the change-PIN form: it hides the keyboard from the
 * confirm-PIN field and, if validation passes, opens the confirmation dialog instead of submitting
 * directly.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class ChangePinEditorActionListener implements TextView.OnEditorActionListener {


    final ChangePinActivity activity;


    ChangePinEditorActionListener(ChangePinActivity activity) {

        this.activity = activity;

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {


        // Only IME_ACTION_DONE is consumed; other action ids return false so they get default
        // handling.
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            KeyboardUtil.hideKeyboard(activity.confirmPinField, activity);

            if (activity.validateInputs())
                activity.showConfirmDialog();

            handled = true;
        }

        return handled;
    }




}
