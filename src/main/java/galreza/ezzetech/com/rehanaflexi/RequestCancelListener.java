/*
 * Dialog button handler for the request screen whose click only dismisses the dialog without
 * touching the activity.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestCancelListener implements DialogInterface.OnClickListener {
    final RequestActivity activity;

    RequestCancelListener(RequestActivity requestActivity) {
        this.activity = requestActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
