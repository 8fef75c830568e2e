/*
 * Keyboard action handler that, on Done, runs the activity's input and amount checks and then
 * opens either the PIN dialog or the send confirmation.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class GlobalEditorActionListener implements TextView.OnEditorActionListener {
  final GlobalActivity activity;

  GlobalEditorActionListener(GlobalActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (activity.isInputValid()) {
        if (activity.isAmountValid()) {

          /*Check Pin Enabled*/
          if (activity.service.getRequiredPin() == 1) {
            // Only a required-PIN value of exactly 1 goes through the PIN dialog; any other value
            // goes straight to confirmation.
            activity.showPinDialog();
          } else {
            activity.showSendConfirm();
          }

        }
      }
      // Done counts as handled even when a check fails.
      return true;
    } else {
      return false;
    }
  }
}
