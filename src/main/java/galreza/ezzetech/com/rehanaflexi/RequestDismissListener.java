/*
 * Request-screen dialog button handler that closes the dialog and leaves the activity and its
 * fields untouched.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestDismissListener implements DialogInterface.OnClickListener {
    final RequestActivity activity;

    RequestDismissListener(RequestActivity requestActivity) {
        this.activity = requestActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
