/*
 * Submits the domain input when the keyboard's Done action fires; unlike the change-password and
 * change-PIN forms, it neither hides the keyboard nor validates here.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DomainEditorActionListener implements TextView.OnEditorActionListener {

    final DomainActivity activity;

    DomainEditorActionListener(DomainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView hotView, int actionId, KeyEvent event) {

        // go becomes true only for Done, which consumes that action; other actions return false.
        boolean go = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.submitDomainInput();
            go = true;
        }

        return go;
    }
}
