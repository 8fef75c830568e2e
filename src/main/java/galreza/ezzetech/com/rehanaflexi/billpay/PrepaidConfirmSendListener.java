/*
 * Handles the confirming dialog button by first asking the owning prepaid purchase fragment to
 * send the top-up, passing null, and then dismissing the dialog.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class PrepaidConfirmSendListener implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;

    PrepaidConfirmSendListener(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendTopUp(null);
        dialog.dismiss();
    }
}
