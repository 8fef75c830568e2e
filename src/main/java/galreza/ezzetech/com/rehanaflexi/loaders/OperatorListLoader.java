/*
 * Fetches the operator list in the background and parses the JSON reply into PaymentResult
 * entries. A placeholder "Choose" entry with id "-1" always comes first, followed by one entry per
 * server operator. A missing response, a status other than VALID, or any JSON error returns null
 * instead of the list.
 */
package galreza.ezzetech.com.rehanaflexi.loaders;

import android.content.Context;

import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorListLoader extends android.support.v4.content.AsyncTaskLoader
{
    private ApiRequest request;

    public OperatorListLoader(Context context, ApiRequest request)
    {
        super(context);
        this.request = request;
    }

    /**
     * Raw AsyncTaskLoader type, so the result is returned as Object and callers cast it to the
     * list.
     */
    @Override
    public Object loadInBackground() {
        return parseOperators();
    }

    public ArrayList<PaymentResult> parseOperators(){
        String response = RequestRunner.execute(request);
        ArrayList<PaymentResult> operatorArray = null;
        if(response != null){
            Logger.log(response);
            operatorArray = new ArrayList<PaymentResult>();
            // The placeholder sits at index 0, so real operators start at index 1. A VALID reply
            // with an empty array yields a list holding only the placeholder.
            PaymentResult defaultInfo = new PaymentResult();
            defaultInfo.setId("-1");
            defaultInfo.setName("- - Choose - -");

            operatorArray.add(defaultInfo);


            try {
                JSONObject jsonResponse = new JSONObject(response.trim());
                String result = jsonResponse.getString("response");
                JSONArray operatorData;
                if(result.equalsIgnoreCase("VALID")) {
                    // The data value is fetched as a string and reparsed, then its "operator"
                    // array is walked in order.
                    JSONObject dataObject = new JSONObject(jsonResponse.getString("data"));
                    operatorData = dataObject.getJSONArray("operator");
                    for (int i = 0; i < operatorData.length(); i++) {
                        JSONObject singleOperator = operatorData.getJSONObject(i);
                        PaymentResult item = new PaymentResult();
                        item.setId(singleOperator.getString("id"));
                        // The server's "title" goes into the name field; a missing id or title
                        // throws JSONException and the whole result becomes null.
                        item.setName(singleOperator.getString("title"));
                        operatorArray.add(item);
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

        return operatorArray;
    }
}
