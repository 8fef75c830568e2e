/*
 * loadInBackground builds and runs one request for the current offset. Its result comes back
 * through deliverResult, which appendTickets merges into the cached list and passes on as a copy
 * while the loader is started. The failed, loading and offset fields let callers tell a load in
 * progress, an error and the end of paging apart. resetState clears them and the cache, so the
 * next start begins at offset 0.
 */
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
 * Loads support tickets page by page from the service and accumulates them across loads.
 */
class SupportTicketLoader extends android.support.v4.content.AsyncTaskLoader {
    private Context context;
    private boolean failed;
    private boolean loading;
    private List<ShippingDetails> tickets;
    /**
     * offset -1 means no more pages; resetState sets it to 0 for a fresh start.
     */
    private int offset = -1;
    /** Tickets fetched since the last reset; the next page starts there. */
    private int fetched;
    private String searchTerm = null;
    private String serviceParam;
    private String serviceUrl;

    public SupportTicketLoader(Context context, String serviceUrl, String serviceParam) {
        super(context);
        this.context = context;
        this.serviceUrl = serviceUrl;
        this.serviceParam = serviceParam;
        // Called here so a new loader starts with offset 0, an empty cache and loading true.
        resetState(null);
    }

    void resetState(String searchTerm) {
        this.failed = false;
        this.offset = 0;
        this.fetched = 0;
        this.loading = true;
        // Clearing tickets makes the next start fetch again instead of redelivering.
        this.tickets = null;
        this.searchTerm = searchTerm;
    }

    public void appendTickets(ArrayList<ShippingDetails> result) {
        this.loading = false;
        // A null result adds nothing, which onStartLoading uses to redeliver the cache.
        if (result != null) {
            if (this.tickets == null) {
                // The first page becomes the cache itself and later pages are appended, so after
                // pages of 10 and 5 tickets the list holds 15.
                this.tickets = result;
            } else {
                this.tickets.addAll(result);
            }
        }
        if (isStarted()) {
            // A copy is delivered, so receivers never share the list that later pages grow;
            // nothing is sent while stopped, but the cache still keeps the page.
            super.deliverResult(this.tickets == null ? null : new ArrayList(this.tickets));
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached tickets are redelivered; otherwise a fetch is requested.
        if (this.tickets != null) {
            appendTickets(null);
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
        // Every background page passes through here, which makes delivered lists cumulative
        // instead of one page each.
        appendTickets((ArrayList<ShippingDetails>) result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stopping first cancels any running load before the cache is dropped.
        onStopLoading();
        // Cached tickets are dropped so the next start loads again.
        this.tickets = null;
    }

    @Override
    public Object loadInBackground() {
        return fetchTickets();
    }

    /**
     * Builds the request for the current page offset, runs it synchronously and parses the list;
     * every failure sets offset to -1, which stops paging.
     */
    public ArrayList<ShippingDetails> fetchTickets() {
        // Set on the background thread; appendTickets clears it when the page is delivered.
        this.loading = true;
        ArrayList<ShippingDetails> ticketPage = new ArrayList();
        Map<String, String> reqParams = new HashMap();
        reqParams.put(EzzeLib.getAction(), ApiKeys.supportEndpoint());
        reqParams.put(EzzeLib.getToken(), TokenStore.getToken(this.context));
        Map<String, String> params = new HashMap();
        // The inner map carries a fixed entry from messageParams and the current offset as a
        // string, and is then turned into JSON under the parameter key.
        params.put(ApiKeys.messageParams[0], ApiKeys.messageParams[4]);
        params.put(ApiKeys.historyParams[3], String.valueOf(this.offset));
        reqParams.put(EzzeLib.getParameter(), QueryBuilder.toJson(params));
        // The whole request map is passed through encryptMap and sent as a single value under the
        // default action name.
        String encodedParams = QueryBuilder.encryptMap(reqParams);
        ApiRequest request = new ApiRequest();
        request.setUrl(this.serviceUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), encodedParams);
        if (NetworkUtil.isConnected(this.context)) {
            String serviceResponse = RequestRunner.execute(request);
            // An empty reply ends paging and marks the load as failed.
            if (serviceResponse == null || TextUtils.isEmpty(serviceResponse)) {
                this.failed = true;
                this.offset = -1;
            } else {
                Logger.log(serviceResponse);
                this.failed = false;
                try {
                    JSONObject responseObject = new JSONObject(serviceResponse.trim());
                    if (responseObject.getString("response").equalsIgnoreCase("VALID")) {
                        JSONArray ticketArray = new JSONObject(responseObject.getString("data")).getJSONArray("list");
                        // A VALID reply with an empty list is also treated as failed and stops
                        // paging.
                        if (ticketArray.length() > 0) {
                            for (int i = 0; i < ticketArray.length(); i++) {
                                JSONObject jsonObject = ticketArray.getJSONObject(i);
                                ShippingDetails ticket = new ShippingDetails();
                                ticket.setId(jsonObject.getString("id"));
                                ticket.setTitle(jsonObject.getString("title"));
                                ticket.setMessage(jsonObject.getString("message"));
                                ticket.setStatus(jsonObject.getString("status"));
                                ticket.setDate(jsonObject.getString("showDate"));
                                ticketPage.add(ticket);
                            }
                            // The offset accumulates in this loader (not in one shared by all, where a
                            // replaced screen's late page moved it); after 10 and 7 items it sends 17.
                            this.fetched = this.fetched + ticketArray.length();
                            // For example, a fresh start sends offset 0, and a page of 10 makes
                            // the next request send 10.
                            this.offset = this.fetched;
                        } else {
                            this.failed = true;
                            this.offset = -1;
                        }
                    } else {
                        this.failed = true;
                        this.offset = -1;
                    }
                } catch (JSONException e) {
                    // A missing field in any ticket lands here and stops paging; items parsed
                    // before it stay in the returned page.
                    this.failed = true;
                    this.offset = -1;
                    e.printStackTrace();
                }
            }
        } else {
            // Without a connection no request is made, and the loader reports failure and no
            // further pages.
            this.failed = true;
            this.offset = -1;
        }
        // Callers always get a list, empty on failure.
        return ticketPage;
    }

    public boolean isLoading() {
        // True from resetState or the start of a fetch until a page is delivered or loading stops.
        return this.loading;
    }

    public boolean hasMorePages() {
        // False after any failure until resetState sets the offset back to 0.
        return this.offset != -1;
    }

    public boolean didFail() {
        return this.failed;
    }
}
