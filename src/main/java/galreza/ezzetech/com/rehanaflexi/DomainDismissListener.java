/*
 * Dialog button handler that closes its dialog and leaves the domain screen's input and state as
 * they are.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class DomainDismissListener implements DialogInterface.OnClickListener {

    final DomainActivity activity;

    DomainDismissListener(DomainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
