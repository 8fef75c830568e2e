/*
 * Fetches log rows in the background and turns the JSON "logs" array into Transfer entries with
 * sender, time, message and position. Unlike the other list loaders, it does not check a
 * "response" status field. It parses any reply whose "data" holds a "logs" array, and returns null
 * when the request gives nothing or the JSON does not match.
 */
package galreza.ezzetech.com.rehanaflexi.loaders;

import android.content.Context;

import galreza.ezzetech.com.rehanaflexi.model.Transfer;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogsLoader extends android.support.v4.content.AsyncTaskLoader
{
    private ApiRequest request;

    public SmsLogsLoader(Context context, ApiRequest request)
    {
        super(context);
        this.request = request;
    }

    /**
     * Raw AsyncTaskLoader type; the list is handed back as Object and callers cast it.
     */
    @Override
    public Object loadInBackground()
    {
        return parseLogs();
    }

    public ArrayList<Transfer> parseLogs(){
        String response = RequestRunner.execute(request);
        ArrayList<Transfer> dataArray = null;
        if(response != null){
            Logger.log(response);
            dataArray = new ArrayList<Transfer>();

            try {
                JSONObject jsonObject = new JSONObject(response.trim());
                    // There is no status check here: a reply without a "data" key throws
                    // JSONException and yields null, but any reply that has the key is parsed.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray dataArrayObj = dataObject.getJSONArray("logs");
                    for (int i = 0; i < dataArrayObj.length(); i++) {

                        JSONObject singleData = dataArrayObj.getJSONObject(i);
                        Transfer item = new Transfer();
                        item.setSender(singleData.getString("sender"));
                        item.setTime(singleData.getString("time"));
                        // The server's "msg" field becomes the message, and "position" is kept as
                        // a string.
                        item.setMessage(singleData.getString("msg"));
                        item.setPosition(singleData.getString("position"));
                        dataArray.add(item);

                    }

            } catch (JSONException e) {
                // Errors are printed as a stack trace rather than through Logger, and the whole
                // result becomes null, including rows parsed before the failure.
                e.printStackTrace();
                return null;
            }
        }
        else
            return null;

        return dataArray;
    }
}
