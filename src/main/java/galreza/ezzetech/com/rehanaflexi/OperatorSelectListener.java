/*
 * Reacts to a country chosen in the activity's country spinner by filling the phone-code field and
 * starting a background fetch of that country's operators. The request is built as an encoded
 * parameter map and handed to OperatorsLoadTask, which fills and enables the operator spinner. The
 * operator spinner is disabled when the title entry is chosen and when there is no network.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ContactInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

class OperatorSelectListener implements AdapterView.OnItemSelectedListener {

    final GlobalActivity activity;

    OperatorSelectListener(GlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection is read from countrySpinner itself rather than from the position argument.
        ContactInfo itemSelected = (ContactInfo) activity.countrySpinner.getSelectedItem();

        //If not title
        if (!itemSelected.getId().equals("-1")) {
            // An id of -1 marks the title entry. Any other entry shows its code with a leading
            // plus, for example code 91 becomes +91.
            activity.phoneCodeInput.setText("+" + itemSelected.getPhoneCode());

            Map<String, String> params = new HashMap<>();
            params.put(EzzeLib.getAction(), ApiKeys.globalOptEndpoint());
            params.put(EzzeLib.getToken(), TokenStore.getToken(activity));

            Map<String, String> dataMap = new HashMap<>();
            // Only the selected country id is sent, nested as JSON inside the parameter map before
            // the whole map is encoded into one form field.
            dataMap.put(ApiKeys.cidEndpoint(), itemSelected.getId());
            params.put(EzzeLib.getParameter(), QueryBuilder.toJson(dataMap));

            String formData = QueryBuilder.encryptMap(params);

            ApiRequest request = new ApiRequest();
            request.setUrl(activity.domain);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), formData);

            // The network check runs before any task starts, so an offline selection shows a toast
            // and leaves the operator spinner disabled.
            if (NetworkUtil.isConnected(activity)) {
                //Process Request
                new OperatorsLoadTask(activity, activity, request).execute(new Void[0]);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                activity.operatorSpinner.setEnabled(false);
            }
        } else {
            activity.operatorSpinner.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
