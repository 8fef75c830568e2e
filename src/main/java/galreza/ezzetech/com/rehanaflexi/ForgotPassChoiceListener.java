package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

/**
 * On success the form is cleared. Otherwise the user is sent to the main activity.
 */
class ForgotPassChoiceListener implements DialogInterface.OnClickListener {
    final ForgotPassActivity activity;
    final boolean isSuccess;

    ForgotPassChoiceListener(ForgotPassActivity activity, boolean isSuccess) {
        this.activity = activity;
        this.isSuccess = isSuccess;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isSuccess)
            activity.clearFields();
        else
            activity.openMainActivity();

        dialog.dismiss();
    }
}
