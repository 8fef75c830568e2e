package galreza.ezzetech.com.rehanaflexi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RequestEditorActionListener implements TextView.OnEditorActionListener {

    final RequestActivity activity;

    RequestEditorActionListener(RequestActivity mRequestActivity) {
        activity = mRequestActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.isInputValid()) {
                if (activity.isReadyToSend()) {
                    if (activity.typeSelector.getSelectedIndex() == 1) {
                        activity.submitAlternate();
                    } else {
                        activity.submitRequest();
                    }
                }
            }
            handled = true;
        }
        return handled;
    }
}
