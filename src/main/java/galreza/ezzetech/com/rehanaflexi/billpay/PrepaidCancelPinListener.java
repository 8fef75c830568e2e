/*
 * Handles a dialog button click by only dismissing the dialog, without calling anything on the
 * prepaid purchase fragment it holds.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class PrepaidCancelPinListener implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;

    PrepaidCancelPinListener(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
