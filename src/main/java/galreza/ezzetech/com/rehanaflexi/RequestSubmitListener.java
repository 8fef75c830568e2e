/*
 * Dialog button handler that reads an input box, hides the keyboard, and hands the text to
 * sendRequest when isFilled accepts it.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class RequestSubmitListener implements DialogInterface.OnClickListener {
    final EditText input;
    final RequestActivity activity;

    RequestSubmitListener(RequestActivity requestActivity, EditText editText) {
        this.activity = requestActivity;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is hidden first so it is gone on both paths.
        KeyboardUtil.hideKeyboard(this.input, activity);
        // Submits only input that passes isFilled; the dialog is dismissed on both outcomes.
        if (this.activity.isFilled(this.input)) {
            // The text is passed as typed, without trimming.
            this.activity.sendRequest(this.input.getText().toString());
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
