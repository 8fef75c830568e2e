/*
 * Handles Yes in the send confirmation. It submits with a null PIN, which submitPayment replaces
 * with an empty value for services without a PIN, then dismisses.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class ConfirmSendListener implements DialogInterface.OnClickListener {

    final BillPayFragment fragment;

    ConfirmSendListener(BillPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitPayment(null);
        dialog.dismiss();
    }
}
