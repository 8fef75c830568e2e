/*
 * Background loader that fetches transaction history page by page from the server and gathers the
 * pages into one list. loadInBackground runs fetchHistoryPage, and each returned page goes through
 * deliverResult into addItems. addItems appends the page to the kept list and, while the loader is
 * started, delivers a fresh copy of the whole list. setFilter resets the paging state, so the next
 * load starts again from offset 0 with a search term. The loading, failed and offset fields are
 * the shared state that callers read through isLoading, isFailed and hasMorePages.
 */
package galreza.ezzetech.com.rehanaflexi;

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

    private Context context;
    private String url;
    private String reference;
    /**
     * All rows received since the last setFilter or reset. Null means nothing is loaded yet, and
     * onStartLoading uses that to decide whether to fetch.
     */
    private List<SubscriptionInfo> items;
    /**
     * Rows already received, used as the start of the next request; -1 ends paging. The -1
     * initializer is overwritten when the constructor calls setFilter.
     */
    private int offset = -1;
    /**
     * Search term sent with each request; null is sent as an empty string.
     */
    private String filter = null;

    private boolean failed;
    private boolean loading;

    public HistoryLoader(Context context, String url, String reference) {
        super(context);
        this.context = context;
        this.url = url;
        this.reference = reference;

        // Starts in the same state as a fresh search with no filter: offset 0, loading true, no
        // items.
        setFilter(null);
    }

    void setFilter(String filter) {
        failed = false;
        offset = 0;
        loading = true;
        // Dropping items makes the next onStartLoading force a fetch instead of redelivering the
        // old list.
        items = null;
        this.filter = filter;
    }

    /**
     * Appends a page to the kept list; called with null, it only redelivers the current list.
     */
    public void addItems(ArrayList<SubscriptionInfo> subscriptionList) {
        // Any delivery ends the loading state, including an empty page from a failed request.
        loading = false;
        if (subscriptionList != null)
            if (items == null)
                items = subscriptionList;
            else
                items.addAll(subscriptionList);
        // A copy is delivered, so the receiver never holds the list that later pages are appended
        // to. When the loader is stopped, the page is still kept and goes out on the next start.
        if (isStarted())
            super.deliverResult(items != null ? new ArrayList(items) : null);
    }

    /**
     * Overrides the base delivery so every finished load passes through addItems first.
     */
    public void deliverResult(Object data) {
        addItems((ArrayList) data);
    }

    /**
     * Runs on a worker thread; its page comes back through deliverResult.
     */
    public Object loadInBackground() {
        return fetchHistoryPage();
    }

    protected void onStartLoading() {
        // When items are kept, a restart only redelivers them; otherwise a network fetch is
        // forced.
        if (items != null)
            addItems(null);
        else
            forceLoad();
    }

    protected void onStopLoading() {
        // Cancels any running fetch; kept items remain, so a later start can redeliver them.
        loading = false;
        cancelLoad();
    }

    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing items after stopping makes the next start fetch again instead of redelivering.
        items = null;
    }

    /**
     * Runs one page request. On success it moves offset forward by the number of rows received; on
     * no connection, an empty body, a non-VALID reply, an empty page or bad JSON it sets failed
     * and offset to -1, which stops further paging.
     */
    public ArrayList<SubscriptionInfo> fetchHistoryPage() {
        loading = true;
        ArrayList<SubscriptionInfo> result = new ArrayList<>();

        //Create Action Request
        Map<String, String> params = new HashMap<>();
        // Entries 0 to 2 of historyParams supply the action and a fixed key/value pair; entry 3 is
        // the key for the offset.
        params.put(EzzeLib.getAction(), ApiKeys.historyParams[0]);
        params.put(EzzeLib.getToken(), TokenStore.getToken(context));

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(ApiKeys.historyParams[1], ApiKeys.historyParams[2]);
        // The filter goes under the first transferParams key, as an empty string when there is no
        // search.
        if(filter != null){
            dataMap.put(ApiKeys.transferParams[0], filter);
        } else {
            dataMap.put(ApiKeys.transferParams[0], "");
        }
        // The offset is sent as decimal text, for example 20 after one 20-row page.
        dataMap.put(ApiKeys.historyParams[3], String.valueOf(offset));
        params.put(EzzeLib.getParameter(), QueryBuilder.toJson(dataMap));

        // The whole map, with the data map nested as JSON, is encoded into one string that becomes
        // the request's single form field.
        String formData = QueryBuilder.encryptMap(params);

        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), formData);

        //Log Page Offset
        Logger.log(offset + "" + offset);

        //Run Request
        if (NetworkUtil.isConnected(this.context)) {
            // Runs the request synchronously on the loader's worker thread.
            String response = RequestRunner.execute(request);

            if (null != response && !TextUtils.isEmpty(response)) {
                Logger.log(response);
                // failed is cleared as soon as any body arrives and is set again below if the body
                // turns out unusable.
                failed = false;

                //Process Result
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response.trim());
                    // Only a response equal to VALID, ignoring case, is read further; data is
                    // itself a JSON string, so it is parsed a second time.
                    if (responseObject.getString("response").equalsIgnoreCase("VALID")) {
                        JSONObject dataObject = new JSONObject(responseObject.getString("data"));
                        JSONArray historyArray = dataObject.getJSONArray("history");

                        if (historyArray.length() > 0) {
                            //Popluate List
                            for (int i = 0; i < historyArray.length(); i++) {
                                JSONObject historyInfo = historyArray.getJSONObject(i);

                                //Create New History
                                SubscriptionInfo newHistory = new SubscriptionInfo();
                                newHistory.setService(historyInfo.getString("service"));
                                newHistory.setNumber(historyInfo.getString("number"));
                                newHistory.setLine1(historyInfo.getString("line1"));
                                newHistory.setLine2(historyInfo.getString("line2"));
                                newHistory.setStatus(historyInfo.getString("status"));
                                newHistory.setDate(historyInfo.getString("showDate"));

                                //Check Provider Tag
                                if (!historyInfo.isNull("provider")) {
                                    // isNull is true for both a missing and a JSON null provider;
                                    // in either case -1 is stored, and the list then hides the
                                    // sender row.
                                    newHistory.setProvider(historyInfo.getString("provider"));
                                } else {
                                    newHistory.setProvider("-1");
                                }

                                result.add(newHistory);
                            }

                            // The offset counts rows rather than pages. For example, with offset 0
                            // and 20 rows back, the next request uses 20.
                            offset = offset + historyArray.length();
                        } else {
                            // An empty page also ends paging, so a filter with no matches is
                            // reported as failed.
                            failed = true;
                            offset = -1;
                        }

                    } else {
                        failed = true;
                        offset = -1;
                    }

                } catch (JSONException e) {
                    failed = true;
                    offset = -1;
                    // Rows parsed before the bad one stay in result and are still returned, but
                    // paging stops.
                    e.printStackTrace();
                }

            } else {
                failed = true;
                offset = -1;
            }
        } else {
            failed = true;
            // With no connection, no request is sent and an empty list is returned.
            offset = -1;
        }

        // A list is always returned, empty on failure.
        return result;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMorePages() {
        // False once any request has failed or returned an empty page, until setFilter sets offset
        // back to 0.
        return offset != -1;
    }

    public boolean isFailed() {
        return failed;
    }
}
