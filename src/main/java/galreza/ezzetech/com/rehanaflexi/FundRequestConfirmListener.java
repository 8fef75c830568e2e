/*
 * Confirmation button handler that submits the redeem request on the owning FundRequestActivity
 * and then closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class FundRequestConfirmListener implements DialogInterface.OnClickListener {
    final FundRequestActivity activity;

    FundRequestConfirmListener(FundRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitRedeemRequest();
        dialog.dismiss();
    }
}
