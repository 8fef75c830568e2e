package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class ConfirmSendListener2 implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;

    ConfirmSendListener2(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendTopUp(null);
        dialog.dismiss();
    }
}
