/*
 * Loads the payment history page by page and keeps every page loaded so far. fetchPayments builds
 * one encrypted request for the current offset, parses the returned payments and advances the
 * offset by their count. On any failure it sets offset to -1 and raises the error flag instead.
 * addPayments merges each loaded page and, while the loader is started, delivers a copy of the
 * whole list. isLoading, hasMore and hasError expose the state the list uses for its footer;
 * fetchPayments also writes the total into PayHistoryActivity.totalAmount.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.text.TextUtils;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.OrderInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PayHistoryLoader extends android.support.v4.content.AsyncTaskLoader {

    /**
     * Index of the next record to request; -1 after any failure or an empty page.
     */
    private int offset = -1;
    private String url;
    /**
     * All records delivered so far; null until the first page arrives.
     */
    private List<OrderInfo> payments;
    private boolean loading;
    private boolean errorOccurred;
    private Context context;

    public PayHistoryLoader(Context mContext, String mUrl) {
        super(mContext);
        context = mContext;
        url = mUrl;
        resetState();
    }

    /**
     * Called from the constructor, so a new loader starts at offset 0 with no data and loading
     * set.
     */
    final void resetState() {
        errorOccurred = false;
        offset = 0;
        loading = true;
        payments = null;
    }

    @Override
    public void deliverResult(Object data) {
        addPayments((ArrayList<OrderInfo>) data);
    }

    /**
     * add payments for pagination
     *
     * @param data newly loaded page, may be null
     */
    public void addPayments(ArrayList<OrderInfo> data) {
        // A null page, as sent by onStartLoading, changes no data and only re-delivers what is
        // held.
        loading = false;
        if (data != null) {
            if (payments == null) {
                payments = data;
            } else {
                payments.addAll(data);
            }
        }
        if (isStarted()) {
            // The copy lets the receiver keep its list while later pages are appended here.
            super.deliverResult(payments == null ? null : new ArrayList<>(payments));
        }
    }

    @Override
    public Object loadInBackground() {
        return fetchPayments();
    }

    @Override
    protected void onStartLoading() {
        // Restarting with data already held re-delivers it instead of fetching again.
        if (payments != null) {
            addPayments(null);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        loading = false;
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        payments = null;
    }


    public ArrayList<OrderInfo> fetchPayments() {

        loading = true;

        ArrayList<OrderInfo> resultSet = new ArrayList<>();

        String action = EzzeLib.getAction();
        String actionVal = ApiKeys.paymentsEndpoint();

        //token
        String token = EzzeLib.getToken();
        String tokenVal = TokenStore.getToken(context);

        //parameter
        String parameter = EzzeLib.getParameter();
        Map<String, String> paramVal = new HashMap<>();
        // The offset goes in as a string inside the JSON parameter map; with 10-record pages, the
        // third page requests "20".
        paramVal.put(ApiKeys.historyParams[3], String.valueOf(offset));

        Map<String, String> valuePair = new HashMap<>();
        valuePair.put(action, actionVal);
        valuePair.put(token, tokenVal);
        valuePair.put(parameter, QueryBuilder.toJson(paramVal));

        // The action, token and parameter entries are encrypted together and sent as one value
        // under the default action key.
        String data = QueryBuilder.encryptMap(valuePair);

        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), data);

        Logger.log("" + offset + offset);

        JSONObject responseObj;

        // With no connection the request is skipped and the call ends as an error.
        if (NetworkUtil.isConnected(context)) {

            String response = RequestRunner.execute(request);
            if (response != null && !TextUtils.isEmpty(response)) {

                Logger.log(response);

                errorOccurred = false;

                try {

                    responseObj = new JSONObject(response.trim());
                    String successVal = responseObj.getString("response");

                    if (successVal.equalsIgnoreCase("VALID")) {

                        JSONObject dataObject = new JSONObject(responseObj.getString("data"));
                        PayHistoryActivity.totalAmount = dataObject.getString("total");
                        JSONArray paymentArray = dataObject.getJSONArray("payments");
                        // An empty payments array also counts as an error and ends paging.
                        if (paymentArray.length() > 0) {
                            for (int i = 0; i < paymentArray.length(); i++) {
                                JSONObject recObject = paymentArray.getJSONObject(i);

                                OrderInfo newInfo = new OrderInfo();
                                newInfo.setTitle(recObject.getString("title"));
                                newInfo.setNote(recObject.getString("note"));
                                newInfo.setAmount(recObject.getString("amount"));
                                newInfo.setDate(recObject.getString("showDate"));

                                resultSet.add(newInfo);
                            }
                            // Example: offset 0 and 15 records returned make the next request
                            // start at 15.
                            offset += paymentArray.length();
                        } else {
                            errorOccurred = true;
                            offset = -1;
                        }

                    } else {
                        errorOccurred = true;
                        offset = -1;
                    }

                } catch (JSONException e) {
                    // Records parsed before the exception stay in resultSet and are still
                    // returned.
                    errorOccurred = true;
                    offset = -1;
                    e.printStackTrace();
                }
            } else {
                errorOccurred = true;
                offset = -1;
            }
        } else {
            errorOccurred = true;
            offset = -1;
        }

        return resultSet;
    }

    public boolean isLoading() {
        return loading;
    }

    // an offset of -1 marks that no further page can be loaded
    public boolean hasMore() {
        return offset != -1;
    }

    public boolean hasError() {
        return errorOccurred;
    }
}
