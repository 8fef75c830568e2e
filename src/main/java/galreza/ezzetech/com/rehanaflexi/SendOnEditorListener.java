package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Sends the message when the keyboard's done action fires.
 */
class SendOnEditorListener implements TextView.OnEditorActionListener {
    final SupportMessageActivity activity;

    SendOnEditorListener(SupportMessageActivity supportMessageActivity) {
        this.activity = supportMessageActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 6 is EditorInfo.IME_ACTION_DONE; other actions are left to default handling.
        if (actionId == 6) {
            this.activity.sendMessage();
            return true;
        }
        return false;
    }
}
