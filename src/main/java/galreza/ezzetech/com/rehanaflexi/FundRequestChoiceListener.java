/*
 * Dialog button handler for the fund request result: success clears the form fields, any other
 * outcome leaves them as entered, and the dialog closes either way.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class FundRequestChoiceListener implements DialogInterface.OnClickListener {
    final FundRequestActivity activity;
    final boolean isSuccess;

    FundRequestChoiceListener(FundRequestActivity activity, boolean isSuccess) {
        this.activity = activity;
        this.isSuccess = isSuccess;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isSuccess)
            activity.clearFields();

        dialog.dismiss();
    }
}
