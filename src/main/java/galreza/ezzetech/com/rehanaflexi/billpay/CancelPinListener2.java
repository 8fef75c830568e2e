package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class CancelPinListener2 implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;

    CancelPinListener2(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
