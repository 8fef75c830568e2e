/*
 * Dialog button handler whose only effect is closing the dialog; onClick does not touch the stored
 * FundRequestActivity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * Click listener to dismiss the dialog.
 */
class FundRequestDismissListener implements DialogInterface.OnClickListener {
    final FundRequestActivity activity;

    FundRequestDismissListener(FundRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
