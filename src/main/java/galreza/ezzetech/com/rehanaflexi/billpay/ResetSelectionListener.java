/*
 * OK handler for showAlert: when resetSelection is true, the operator spinner goes back to its
 * first entry before the dialog closes; otherwise it only closes.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class ResetSelectionListener implements DialogInterface.OnClickListener{
    private final BuyPrepaidFragment owner;
    private final boolean resetSelection;

    ResetSelectionListener(BuyPrepaidFragment owner, boolean resetSelection){
        this.owner = owner;
        this.resetSelection = resetSelection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (resetSelection) owner.resetOperator();

        dialog.dismiss();
    }
}
