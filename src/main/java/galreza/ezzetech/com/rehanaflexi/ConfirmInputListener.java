/*
 * Dialog button handler that hides the keyboard and passes the input field's text to the
 * activity's sendTransaction, but only when isFieldValid accepts the field.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class ConfirmInputListener implements DialogInterface.OnClickListener {

    final GlobalActivity activity;
    final EditText input;

    ConfirmInputListener(GlobalActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Hide Keyboard
        KeyboardUtil.hideKeyboard(input, activity);

        // The dialog closes on both branches, so an invalid field is dropped without sending.
        if (activity.isFieldValid(input)) {
            activity.sendTransaction(input.getText().toString());

            // Close Dialog
            dialogInterface.dismiss();
        } else {
            dialogInterface.dismiss();
        }
    }
}
