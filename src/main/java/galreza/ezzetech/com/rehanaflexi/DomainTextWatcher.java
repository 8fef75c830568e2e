package galreza.ezzetech.com.rehanaflexi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables Continue while the domain field holds text, and disables it when the field is empty.
 */
class DomainTextWatcher implements TextWatcher {

    final DomainActivity activity;

    DomainTextWatcher(DomainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.continueButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
