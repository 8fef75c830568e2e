/*
 * Handles Confirm in the PIN dialog. It hides the keyboard, and if the PIN field is not empty it
 * passes the text to sendTopUp. The dialog closes either way, so an empty PIN closes it without
 * sending and without a message.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;
import android.widget.EditText;

import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;

class PinConfirmListener implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;
    private final EditText pinField;

    PinConfirmListener(BuyPrepaidFragment owner, EditText pinField) {
        this.owner = owner;
        this.pinField = pinField;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtil.hideKeyboard(pinField, owner.getActivity());
        if (owner.isPinValid(pinField)) {
            owner.sendTopUp(pinField.getText().toString());
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
