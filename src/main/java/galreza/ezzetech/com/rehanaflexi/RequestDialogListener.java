/*
 * Dialog confirm handler for RequestActivity that calls sendRequest with a null argument, then
 * closes the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestDialogListener implements DialogInterface.OnClickListener {

    final RequestActivity activity;

    RequestDialogListener(RequestActivity requestActivity) {
        activity = requestActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.sendRequest(null);
        dialogInterface.dismiss();
    }
}
