/*
 * Loads transaction history for one service reference in the background, one page per load, and
 * accumulates the pages. Each fetchHistory call sends the current page value as an offset, parses
 * the JSON reply into SubscriptionInfo objects and advances page by the number of entries
 * received. deliverResult then appends that page to items and passes a fresh list of everything
 * loaded so far to the receiver. isLoading, hasMorePages and hasError expose the flags that
 * fetchHistory and appendItems update.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.Context;
import android.text.TextUtils;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.SubscriptionInfo;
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

class HistoryLoader extends android.support.v4.content.AsyncTaskLoader {

    private String url;
    private String serviceReference;
    private Context context;
    private boolean loading;
    private boolean failed;
    /**
     * Offset of the next page. resetState in the constructor sets it to 0, and -1 means no further
     * page will be requested.
     */
    private int page = -1;
    /**
     * Every entry received so far; null before the first result.
     */
    private List<SubscriptionInfo> items;

    public HistoryLoader(Context context, String url, String serviceReference) {
        super(context);
        this.context = context;
        this.url = url;
        this.serviceReference = serviceReference;
        resetState();
    }

    private void resetState() {
        failed = false;
        page = 0;
        loading = true;
        items = null;
    }

    /**
     * Appends a page, or nothing for a null result, and clears loading. The receiver gets a new
     * list each time rather than the loader's own list.
     */
    public void appendItems(ArrayList<SubscriptionInfo> result) {
        loading = false;
        if (result != null) {
            if (items == null)
                items = result;
            else {
                items.addAll(result);
            }
        }

        if (isStarted()) {
            // Delivered only while the loader is started; otherwise the entries stay in items
            // until onStartLoading sends them.
            super.deliverResult(items == null ? null : new ArrayList<>(items));
        }
    }

    @Override
    public void deliverResult(Object result) {
        // Every background result is routed through appendItems so pages accumulate instead of
        // replacing each other. The cast is unchecked because the loader is declared with a raw
        // type.
        appendItems((ArrayList<SubscriptionInfo>) result);
    }

    @Override
    public Object loadInBackground() {
        return fetchHistory();
    }

    @Override
    protected void onStartLoading() {
        if (items != null) {
            // If we're already loaded, send results on
            appendItems(null);
        } else {
            // Force a refresh
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Try to cancel the action
        loading = false;
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stop or cancel, like above
        onStopLoading();

        // Release used resources
        items = null;
    }

    /**
     * Runs on the loader's background thread through loadInBackground. The outer map holds the
     * action and the token; the service reference, an empty value and the page offset go into it
     * as JSON, and everything is encrypted into one value.
     */
    public ArrayList<SubscriptionInfo> fetchHistory() {
        loading = true;
        ArrayList<SubscriptionInfo> list = new ArrayList<>();

        Map<String, String> paramList = new HashMap<>();
        paramList.put(EzzeLib.getAction(), ApiKeys.historyParams[0]);
        paramList.put(EzzeLib.getToken(), TokenStore.getToken(context));

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(ApiKeys.historyParams[1], serviceReference);
        paramMap.put(ApiKeys.transferParams[0], "");
        paramMap.put(ApiKeys.historyParams[3], String.valueOf(page));
        paramList.put(EzzeLib.getParameter(), QueryBuilder.toJson(paramMap));

        String parameters = QueryBuilder.encryptMap(paramList);

        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), parameters);

        Logger.log(page + "");
        // Being offline, an empty or null response, a non-VALID reply, an empty history array and
        // a JSON error all end the same way: failed is set and page becomes -1.
        if (NetworkUtil.isOnline(context)) {
            String response = RequestRunner.execute(request);
            if (response != null && !TextUtils.isEmpty(response)) {
                Logger.log(request.toQueryString());
                failed = false;

                try {
                    JSONObject responseObject = new JSONObject(response.trim());
                    // The data field holds JSON as a string, so it is parsed a second time.
                    if (responseObject.getString("response").equalsIgnoreCase("VALID")) {

                        JSONObject dataObject = new JSONObject(responseObject.getString("data"));
                        JSONArray jsonArray = dataObject.getJSONArray("history");


                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);


                                // adding all sorts of information from api response to the Info object.
                                SubscriptionInfo info = new SubscriptionInfo();

                                info.setService(object.getString("icon"));
                                info.setNumber(object.getString("number"));
                                info.setLine1(object.getString("line1"));
                                info.setLine2(object.getString("line2"));
                                info.setStatus(object.getString("status"));
                                info.setDate(object.getString("showDate"));
                                // A missing or null provider is stored as "-1", which
                                // HistoryAdapter treats as having no sender.
                                if (!object.isNull("provider")) {
                                    info.setProvider(object.getString("provider"));
                                } else {
                                    info.setProvider("-1");
                                }


                                list.add(info);
                            }

                            // page counts entries, not pages. Starting from 0, a reply with 20
                            // entries makes it 20, and the next request asks from offset 20.
                            page += jsonArray.length();

                        } else {
                            // An empty page ends paging: hasMorePages becomes false and hasError
                            // becomes true.
                            failed = true;
                            page = -1;
                        }

                    } else {
                        failed = true;
                        page = -1;
                    }
                } catch (JSONException e) {
                    failed = true;
                    page = -1;
                    e.printStackTrace();
                }
            } else {
                failed = true;
                page = -1;
            }
        } else {
            failed = true;
            page = -1;
        }
        return list;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True until a fetch fails or returns an empty page.
     */
    public boolean hasMorePages() {
        return page != -1;
    }

    public boolean hasError() {
        return failed;
    }
}
