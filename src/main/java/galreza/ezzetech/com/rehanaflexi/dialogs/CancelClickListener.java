/*
 * Handles the Cancel button of FundSelectDialog by dismissing the dialog that was clicked, and
 * keeps a reference to the owning dialog.
 */
package galreza.ezzetech.com.rehanaflexi.dialogs;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FundSelectDialog owner;

    CancelClickListener(FundSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
