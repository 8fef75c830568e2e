package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class PhoneDialogOkListener implements DialogInterface.OnClickListener {

    final PhoneVarificationActivity activity;

    PhoneDialogOkListener(PhoneVarificationActivity mPhoneActivity) {
        activity = mPhoneActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.goToMain();
        dialogInterface.dismiss();
    }
}
