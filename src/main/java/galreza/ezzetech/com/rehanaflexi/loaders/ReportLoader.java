/*
 * Fetches a report in the background and turns each JSON report row into a UserDetails entry with
 * uri, title, amount and cost. Every field is trimmed of surrounding whitespace before it is
 * stored. A missing response, a status other than VALID, or a JSON error gives null, while a VALID
 * reply with no rows gives an empty list.
 */
package galreza.ezzetech.com.rehanaflexi.loaders;

import android.content.Context;

import galreza.ezzetech.com.rehanaflexi.model.UserDetails;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportLoader extends android.support.v4.content.AsyncTaskLoader
{

    private ApiRequest request;

    public ReportLoader(Context context, ApiRequest request)
    {
        super(context);
        this.request = request;
    }

    /**
     * Raw AsyncTaskLoader type; the list is returned as Object and callers cast it.
     */
    @Override
    public Object loadInBackground()
    {
        return parseReport();
    }

    public ArrayList<UserDetails> parseReport(){
        String response = RequestRunner.execute(request);
        ArrayList<UserDetails> reportArray = null;

        if(response != null){
            // The raw reply is logged with a "report" prefix before parsing, whatever its content.
            Logger.log("report "+response);
            reportArray = new ArrayList<UserDetails>();
            try {
                JSONObject jsonResponse = new JSONObject(response.trim());
                String result = jsonResponse.getString("response");
                JSONArray dataArray;
                if(result.equalsIgnoreCase("VALID")) {
                    // "data" is fetched as a string and parsed again before its "report" array is
                    // read.
                    JSONObject dataObject = new JSONObject(jsonResponse.getString("data"));
                    dataArray = dataObject.getJSONArray("report");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject singleData = dataArray.getJSONObject(i);
                        UserDetails item = new UserDetails();
                        // All four keys are required; if one is missing the row throws
                        // JSONException and the whole report becomes null.
                        item.setUri(singleData.getString("uri").trim());
                        item.setTitle(singleData.getString("title").trim());
                        item.setAmount(singleData.getString("amount").trim());
                        item.setCost(singleData.getString("cost").trim());
                        reportArray.add(item);
                    }

                }else{
                    return null;
                }
            } catch (JSONException e) {
                Logger.log("" + e.getMessage());
                return null;
            }
        }
        else
            return null;

        return reportArray;
    }
}
