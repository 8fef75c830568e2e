/*
 * Dialog button handler for the history screen that closes the dialog it is attached to and
 * nothing more.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class HistoryDismissListener implements DialogInterface.OnClickListener {

  final HistoryActivity activity;

  HistoryDismissListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
