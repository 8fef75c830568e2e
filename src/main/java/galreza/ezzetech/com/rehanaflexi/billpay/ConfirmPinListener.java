/*
 * Handles Confirm in the bill PIN dialog. It hides the keyboard, then submits the payment with the
 * typed PIN when the field is filled.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class ConfirmPinListener implements DialogInterface.OnClickListener {

    final BillPayFragment fragment;
    final private EditText pinField;

    ConfirmPinListener(BillPayFragment fragment, EditText pinField) {
        this.fragment = fragment;
        this.pinField = pinField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtil.hideKeyboard(pinField, fragment.getActivity());
        if (fragment.isFieldFilled(pinField)) {
            fragment.submitPayment(pinField.getText().toString());
            dialog.dismiss();
        } else {
            // An empty PIN closes the dialog with no message, and nothing is sent.
            dialog.dismiss();
        }
    }
}
