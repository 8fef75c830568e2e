/*
 * Request-screen dialog button handler that can reset the form: with refresh set, it calls
 * clearFields before dismissing the dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestRefreshListener implements DialogInterface.OnClickListener {
    final RequestActivity activity;
    final boolean refresh;

    /**
     * When refresh is false, the button only closes the dialog.
     */
    RequestRefreshListener(RequestActivity requestActivity, boolean refresh) {
        this.activity = requestActivity;
        this.refresh = refresh;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.refresh) {
            // Fields are cleared before the dismiss, so the form is already empty when the dialog
            // closes.
            this.activity.clearFields();
        }
        dialog.dismiss();
    }
}
