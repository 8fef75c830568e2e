/*
 * Closes a BillPayFragment message dialog; when notifyOwner is true, it calls clearForm first so
 * the form is emptied as the dialog closes.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

    private final boolean notifyOwner;
    private final BillPayFragment owner;

    DismissClickListener(BillPayFragment owner, boolean notifyOwner) {
        this.owner = owner;
        this.notifyOwner = notifyOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (notifyOwner) owner.clearForm();

        dialog.dismiss();
    }
}
