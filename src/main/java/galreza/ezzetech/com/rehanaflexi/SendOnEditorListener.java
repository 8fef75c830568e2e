/*
 * Editor action handler for the support message box: pressing the keyboard's done key sends the
 * message through sendMessage and consumes the event.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendOnEditorListener implements TextView.OnEditorActionListener {
    final SupportMessageActivity activity;

    SendOnEditorListener(SupportMessageActivity supportMessageActivity) {
        this.activity = supportMessageActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action sends; other actions are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.sendMessage();
            // Returning true tells the editor the action was handled, so no default done behavior
            // runs.
            return true;
        }
        return false;
    }
}
