package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.text.TextUtils;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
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

/**
 * Loads support messages page by page from the service and accumulates them across loads.
 */
class SupportTicketLoader extends android.support.v4.content.AsyncTaskLoader {
    private Context context;
    private boolean failed;
    private boolean loading;
    private List<ShippingDetails> messages;
    /**
     * page -1 means no more pages; resetState sets it to 0 for a fresh start.
     */
    private int page = -1;
    private String searchTerm = null;
    private String serviceParam;
    private String serviceUrl;

    public SupportTicketLoader(Context context, String serviceUrl, String serviceParam) {
        super(context);
        this.context = context;
        this.serviceUrl = serviceUrl;
        this.serviceParam = serviceParam;
        resetState((String) null);
    }

    void resetState(String searchTerm) {
        this.failed = false;
        this.page = 0;
        SupportActivity.sharedCounter = 0;
        this.loading = true;
        // Clearing messages makes the next start fetch again instead of redelivering.
        this.messages = null;
        this.searchTerm = searchTerm;
    }

    /**
     * A null result delivers what is already held without adding to it.
     */
    public void appendMessages(ArrayList<ShippingDetails> result) {
        this.loading = false;
        if (result != null) {
            if (this.messages == null) {
                this.messages = result;
            } else {
                this.messages.addAll(result);
            }
        }
        if (isStarted()) {
            // Delivers a copy so later appends do not change the list already handed out.
            super.deliverResult(this.messages == null ? null : new ArrayList(this.messages));
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached messages are redelivered; otherwise a fetch is requested.
        if (this.messages != null) {
            appendMessages((ArrayList<ShippingDetails>) null);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        this.loading = false;
        cancelLoad();
    }

    @Override
    public void deliverResult(Object result) {
        appendMessages((ArrayList<ShippingDetails>) result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Cached messages are dropped so the next start loads again.
        this.messages = null;
    }

    @Override
    public Object loadInBackground() {
        return fetchMessages();
    }

    /**
     * Builds the request for the current page offset, runs it synchronously and parses the list;
     * every failure sets page to -1, which stops paging.
     */
    public ArrayList<ShippingDetails> fetchMessages() {
        this.loading = true;
        ArrayList<ShippingDetails> msgArray = new ArrayList();
        Map<String, String> reqParams = new HashMap();
        reqParams.put(EzzeLib.getAction(), ApiKeys.supportEndpoint());
        reqParams.put(EzzeLib.getToken(), TokenStore.getToken(this.context));
        Map<String, String> params = new HashMap();
        params.put(ApiKeys.messageParams[0], ApiKeys.messageParams[4]);
        // The page value sent is an item offset, not a page index; see the counter below.
        params.put(ApiKeys.historyParams[3], String.valueOf(this.page));
        reqParams.put(EzzeLib.getParameter(), QueryBuilder.toJson(params));
        String qStr = QueryBuilder.encryptMap(reqParams);
        ApiRequest request = new ApiRequest();
        request.setUrl(this.serviceUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), qStr);
        // Without a connection no request is made and the loader reports failure.
        if (NetworkUtil.isConnected(this.context)) {
            String serviceResponse = RequestRunner.execute(request);
            if (serviceResponse == null || TextUtils.isEmpty(serviceResponse)) {
                this.failed = true;
                this.page = -1;
            } else {
                Logger.log(serviceResponse);
                this.failed = false;
                try {
                    JSONObject obj = new JSONObject(serviceResponse.toString().trim());
                    if (obj.getString("response").equalsIgnoreCase("VALID")) {
                        JSONArray transArr = new JSONObject(obj.getString("data")).getJSONArray("list");
                        // An empty list is treated as a failure and ends paging.
                        if (transArr.length() > 0) {
                            for (int i = 0; i < transArr.length(); i++) {
                                JSONObject jsonObject = transArr.getJSONObject(i);
                                ShippingDetails sd = new ShippingDetails();
                                sd.setId(jsonObject.getString("id"));
                                sd.setTitle(jsonObject.getString("title"));
                                sd.setMessage(jsonObject.getString("message"));
                                sd.setStatus(jsonObject.getString("status"));
                                sd.setDate(jsonObject.getString("showDate"));
                                msgArray.add(sd);
                            }
                            // The offset accumulates in a static counter shared with the activity;
                            // after loads of 10 and 7 items the next request sends 17.
                            SupportActivity.sharedCounter = SupportActivity.sharedCounter + transArr.length();
                            this.page = SupportActivity.sharedCounter;
                        } else {
                            this.failed = true;
                            this.page = -1;
                        }
                    } else {
                        this.failed = true;
                        this.page = -1;
                    }
                } catch (JSONException e) {
                    this.failed = true;
                    this.page = -1;
                    e.printStackTrace();
                }
            }
        } else {
            this.failed = true;
            this.page = -1;
        }
        // msgArray is never null, so callers always get a list, empty on failure.
        return msgArray != null ? msgArray : null;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean hasMorePages() {
        return this.page != -1;
    }

    public boolean didFail() {
        return this.failed;
    }
}
