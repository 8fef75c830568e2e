/*
 * Dismisses the card details dialog when Close is pressed, without changing any fragment state.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class CloseCardDetailsListener implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;

    CloseCardDetailsListener(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
