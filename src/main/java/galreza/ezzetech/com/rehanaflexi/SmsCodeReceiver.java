/*
 * Receives broadcasts carrying the phone verification outcome and updates
 * PhoneVarificationActivity to match. Each broadcast closes the activity's progress dialog. It
 * then either clears the code on error or acts on extra_msg: success shows ProgressFragment with
 * the stored token, block shows a retry-limit dialog, and sms fills the code field.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galreza.ezzetech.com.rehanaflexi.dialogs.ProgressFragment;

class SmsCodeReceiver extends BroadcastReceiver {

    final PhoneVarificationActivity activity;

    SmsCodeReceiver(PhoneVarificationActivity phoneActivity) {
        super();
        activity = phoneActivity;
    }

    @Override
    public void onReceive(Context context, Intent smsIntent) {
        if (smsIntent != null) {

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            String codeMsg = smsIntent.getStringExtra("extra_msg");
            // has_error defaults to false, so a broadcast without it is read through extra_msg.
            boolean errorMode = smsIntent.getBooleanExtra("has_error", false);

            if (errorMode) {
                activity.codeInput.setText("");
                activity.continueButton.setEnabled(false);
            } else {
                // A missing extra_msg is null here, and switching on a null String throws
                // NullPointerException.
                switch (codeMsg) {

                    case "success":
                        activity.continueButton.setEnabled(true);
                        ProgressFragment newProgressFragment = ProgressFragment.newInstance();
                        newProgressFragment.setToken(activity.authToken);
                        newProgressFragment.setCancelable(false);
                        newProgressFragment.show(activity.getSupportFragmentManager(), "dg");
                        break;

                    case "block":
                        activity.continueButton.setEnabled(true);
                        activity.showDialog("Acme Topup", "Maximum retry limit exist");
                        break;

                    // The received code is filled in, while Continue is set disabled.
                    case "sms":
                        String code = smsIntent.getStringExtra("extra_code");
                        activity.codeInput.setText(code);
                        activity.continueButton.setEnabled(false);
                        break;

                    // Unknown messages leave the screen unchanged apart from the closed dialog.
                    default:
                        break;
                }
            }
        }
    }
}
