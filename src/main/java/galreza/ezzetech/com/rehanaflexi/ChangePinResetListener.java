package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes its dialog and, when built with reset set to true, first
 * clears the change-PIN fields.
 */
class ChangePinResetListener implements DialogInterface.OnClickListener {


    final ChangePinActivity activity;
    final boolean reset;

    ChangePinResetListener(ChangePinActivity activity, boolean reset) {

        this.activity = activity;

        this.reset = reset;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // reset is fixed at construction, so one class serves both clearing buttons and plain
        // close buttons.
        if(this.reset)
            activity.clearFields();

        dialog.dismiss();
    }
}
