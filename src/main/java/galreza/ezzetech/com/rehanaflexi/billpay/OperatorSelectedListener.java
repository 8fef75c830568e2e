/*
 * Responds to an operator choice by requesting that operator's amounts. For a real operator, it
 * builds a query with action prepaidParams[4], the token and a JSON parameter holding the operator
 * id. That query is encrypted and run through LoadAmountsTask. The "-1" entry, or being offline,
 * disables amountSpinner instead.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

class OperatorSelectedListener implements AdapterView.OnItemSelectedListener {
    private final BuyPrepaidFragment owner;

    OperatorSelectedListener(BuyPrepaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selection from owner.operatorSpinner rather than from position, which gives
        // the same item for this spinner.
        PaymentResult op = (PaymentResult) owner.operatorSpinner.getSelectedItem();
        // An id of "-1" marks the entry that stands for no operator, the same test used by onClick
        // and sendTopUp.
        if (!op.getId().equals("-1")) {
            Map<String, String> query = new HashMap<>();
            query.put(EzzeLib.getAction(), ApiKeys.prepaidParams[4]);
            query.put(EzzeLib.getToken(), TokenStore.getToken(owner.getActivity()));

            Map<String, String> params = new HashMap<>();
            params.put(ApiKeys.prepaidParams[0], op.getId());

            query.put(EzzeLib.getParameter(), QueryBuilder.toJson(params));

            String queryString = QueryBuilder.encryptMap(query);

            ApiRequest request = new ApiRequest();
            request.setUrl(owner.serviceUrl);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), queryString);

            if (NetworkUtil.isOnline(owner.getActivity())) {
                new LoadAmountsTask(owner, owner.getActivity(), request).execute();
            } else {
                Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                // Disabling the spinner stops a new choice from being made until an amount list
                // arrives.
                owner.amountSpinner.setEnabled(false);
            }
        } else {
            owner.amountSpinner.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
