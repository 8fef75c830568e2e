package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * After an error the form is cleared. After success the user is sent to the main activity.
 */
class ForgotPassChoiceListener implements DialogInterface.OnClickListener {
    final ForgotPassActivity activity;
    final boolean isError;

    ForgotPassChoiceListener(ForgotPassActivity activity, boolean isError) {
        this.activity = activity;
        this.isError = isError;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isError)
            activity.clearFields();
        else
            activity.openMainActivity();

        dialog.dismiss();
    }
}
