/*
 * Sends the dashboard request off the main thread, parses the JSON reply and rebuilds the local
 * user and service tables through the owning ProgressFragment's DatabaseManager. If the reply's
 * response field is VALID, it stores one user, then each service from the data object's services
 * array, then each entry of the dashmenues string array, adding a color row for any uri that lacks
 * one. Only when all of that succeeds does it return "1", and onPostExecute then calls the
 * fragment's CompletionCallback, if it has one. A null reply, any other status or a parse error
 * ends silently with no callback.
 */
package galreza.ezzetech.com.rehanaflexi.dialogs;

import android.content.Context;
import android.os.AsyncTask;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.model.TransferRecord;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountFetchTask extends AsyncTask<Void, String, String> {
    private ApiRequest request;
    /**
     * The owning fragment provides the shared db, colorGenerator, hostActivity and callback used
     * below.
     */
    final ProgressFragment parent;
    private Context context;

    public AccountFetchTask(ProgressFragment parent, Context context, ApiRequest request) {
        super();
        this.parent = parent;
        this.context = context;
        this.request = request;
    }

    /**
     * Returns "1" on success and null when the reply is null, the status is not VALID, or a JSON
     * or number error occurs.
     */
    protected String fetchAccount(Void... params) {
        String result = null;
        // Runs on the background thread through doInBackground.
        String response = RequestRunner.execute(request);

        if (response != null) {
            Logger.log(response);
            try {
                // Any missing key, malformed JSON or non-numeric field below leaves result null.
                JSONObject jObj = new JSONObject(response.trim());
                // The status is compared ignoring case, so "valid" also passes.
                String status = jObj.getString("response");
                if (status.equalsIgnoreCase("VALID")) {
                    // getString returns the text of a nested object as well as a string holding
                    // JSON, and either one is parsed again here.
                    jObj = new JSONObject(jObj.getString("data"));
                    TransferRecord user = new TransferRecord();
                    user.setUsername(jObj.getString("username"));
                    user.setFullName(jObj.getString("fullname"));
                    user.setMobile(jObj.getString("mobile"));
                    // The email is filled from the username key, the same key as the username.
                    user.setEmail(jObj.getString("username"));
                    // Numeric fields are read as text and parsed, so "type":"2" and "type":2 both
                    // give 2, while "2.5" throws NumberFormatException, which the catch below
                    // handles.
                    user.setType(Integer.parseInt(jObj.getString("type")));
                    user.setBalance(Double.parseDouble(jObj.getString("balance")));
                    // The notice is saved before the tables are touched, so it is kept even if
                    // parsing fails later.
                    TokenStore.saveNotice(context, jObj.getString("notice"));

                    // Only "true" in any letter case maps to "1"; every other value maps to "0".
                    if (jObj.getString("login")
                            .equalsIgnoreCase("true"))
                        user.setLogin("1");
                    else
                        user.setLogin("0");

                    // Users and services are cleared before the inserts, so the tables hold only
                    // this response. If parsing fails midway, they stay partly filled.
                    parent.db.open();
                    parent.db.clearUsers();
                    parent.db.clearServices();
                    parent.db.insertUser(user);

                    // Server services are inserted first, then the local menu entries, all after
                    // the clear above.
                    JSONArray array = jObj.getJSONArray("services");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject service = array.getJSONObject(i);
                        TransactionSummary summary = new TransactionSummary();
                        summary.setId(service.getString("id"));
                        summary.setTitle(service.getString("title"));
                        summary.setUri(service.getString("spaceuri"));
                        summary.setType(Integer.parseInt(service.getString("type")));
                        summary.setEnable(Integer.parseInt(service.getString("enable")));
                        summary.setMinAmount(Double.parseDouble(service.getString("min_amnt")));
                        summary.setMaxAmount(Double.parseDouble(service.getString("max_amnt")));
                        summary.setMinLength(Integer.parseInt(service.getString("min_length")));
                        summary.setMaxLength(Integer.parseInt(service.getString("max_length")));
                        summary.setRiskAmount(Double.parseDouble(service.getString("risk_amount")));
                        summary.setRequiredPin(Integer.parseInt(service.getString("require_pin")));
                        // The sort order is read from the "short" key.
                        summary.setSortOrder(Integer.parseInt(service.getString("short")));
                        parent.db.insertService(summary);

                        // Obtain and set a color if the color table does not have
                        // an entry for the current service.
                        if (!parent.db.hasColor(summary.getUri())) {
                            parent.db.insertColor(summary.getUri(), parent.colorGenerator.getRandomColor());
                        }
                    }

                    // Each menu entry has the form title##id##type##uri; for "A##7##10##x" this
                    // gives title A, id and sort order 7, type 10 and uri x.
                    String[] menu = parent.hostActivity.getResources()
                            .getStringArray(R.array.dashmenues);

                    for (int i = 0; i < menu.length; i++) {
                        // An entry with fewer than four parts throws
                        // ArrayIndexOutOfBoundsException, which the catch below does not cover.
                        String[] elements = menu[i].split("##");
                        TransactionSummary summary = new TransactionSummary();
                        summary.setTitle(elements[0]);
                        summary.setId(elements[1]);
                        summary.setType(Integer.parseInt(elements[2]));
                        summary.setUri(elements[3]);
                        // Local menu entries are always enabled, need no PIN and have all amount
                        // and length limits set to zero.
                        summary.setEnable(1);
                        summary.setRequiredPin(0);
                        summary.setMaxAmount(0d);
                        summary.setMinAmount(0d);
                        summary.setMinLength(0);
                        summary.setMaxLength(0);
                        summary.setRiskAmount(0d);
                        summary.setSortOrder(Integer.parseInt(elements[1]));
                        parent.db.insertService(summary);

                        // Obtain and set a color if the color table does not have
                        // an entry for the current service.
                        if (!parent.db.hasColor(summary.getUri())) {
                            parent.db.insertColor(summary.getUri(), parent.colorGenerator.getRandomColor());
                        }
                    }

                    parent.db.close();
                    // Set only after every insert has finished and the database has been closed.
                    result = "1";
                }
            } catch (JSONException | NumberFormatException e) {
                Logger.log(e.getMessage() + "");
                // Closes the database on the failure path as well, including failures that occur
                // before it was opened.
                parent.db.close();
            }
        }

        return result;
    }

    /**
     * Only a non-null result notifies the host; failures produce no callback and no message.
     */
    protected void handleResult(String result) {
        if (result != null) {
            if (parent.callback != null) {
                parent.callback.onComplete();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on a worker thread; the database writes and the request happen here.
        return fetchAccount(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so the callback can touch the UI.
        handleResult(result);
    }
}
