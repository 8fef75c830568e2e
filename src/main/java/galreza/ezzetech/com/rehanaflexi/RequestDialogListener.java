package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;

class RequestDialogListener implements DialogInterface.OnClickListener {

    final RequestActivity activity;

    RequestDialogListener(RequestActivity mRequestActivity) {
        activity = mRequestActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.sendRequest(null);
        dialogInterface.dismiss();
    }
}
