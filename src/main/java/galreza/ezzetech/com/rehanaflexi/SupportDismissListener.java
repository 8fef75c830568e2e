/*
 * Support-screen dialog button handler whose click only dismisses the dialog, leaving the support
 * screen unchanged.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class SupportDismissListener implements DialogInterface.OnClickListener {
    final SupportMessageActivity activity;

    SupportDismissListener(SupportMessageActivity supportMessageActivity) {
        this.activity = supportMessageActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
