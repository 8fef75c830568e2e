package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestRefreshListener implements DialogInterface.OnClickListener {
    final RequestActivity activity;
    final boolean enabled;

    /**
     * When enabled is false, the button only closes the dialog.
     */
    RequestRefreshListener(RequestActivity requestActivity, boolean enabled) {
        this.activity = requestActivity;
        this.enabled = enabled;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Refreshes before dismissing, and only if the flag was set at construction.
        if (this.enabled) {
            this.activity.clearFields();
        }
        dialog.dismiss();
    }
}
