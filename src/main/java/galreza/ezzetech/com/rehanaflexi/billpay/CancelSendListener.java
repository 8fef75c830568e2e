/*
 * Handles No in the send confirmation by dismissing it. Nothing is submitted, and the form keeps
 * its values.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class CancelSendListener implements DialogInterface.OnClickListener {

    final BillPayFragment fragment;

    CancelSendListener(BillPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
