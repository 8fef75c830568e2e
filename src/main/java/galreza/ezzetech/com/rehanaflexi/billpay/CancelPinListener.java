/*
 * Handles Cancel in the bill PIN dialog by dismissing it. Nothing is submitted, and the form keeps
 * its values.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class CancelPinListener implements DialogInterface.OnClickListener {

    final BillPayFragment fragment;

    CancelPinListener(BillPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
