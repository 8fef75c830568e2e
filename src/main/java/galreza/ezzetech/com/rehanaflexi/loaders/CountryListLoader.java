/*
 * Fetches the country list on the loader's worker thread and turns the JSON reply into ContactInfo
 * entries with id, name and phone code. loadInBackground runs the stored request through
 * RequestRunner and parses the reply. Any failure gives null instead of a list: no response, a
 * "response" field other than VALID, or malformed JSON. Callers must therefore tell null apart
 * from an empty list.
 */
package galreza.ezzetech.com.rehanaflexi.loaders;

import android.content.Context;

import galreza.ezzetech.com.rehanaflexi.model.ContactInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListLoader extends android.support.v4.content.AsyncTaskLoader
{
    private ApiRequest request;
    public CountryListLoader(Context context, ApiRequest request)
    {
        super(context);
        this.request = request;
    }

    /**
     * Raw AsyncTaskLoader type, so the list reaches the callbacks as Object and must be cast
     * there.
     */
    @Override
    public Object loadInBackground() {
        return parseCountries();
    }

    public ArrayList<ContactInfo> parseCountries(){
        // This is a blocking network call; it belongs on the worker thread, which is where
        // loadInBackground runs it.
        String response = RequestRunner.execute(request);
        ArrayList<ContactInfo> countryArray = null;

        if(response != null){
            Logger.log(response);
            countryArray = new ArrayList<ContactInfo>();


            try {
                JSONObject jsonResponse = new JSONObject(response.trim());
                String result = jsonResponse.getString("response");
                JSONArray countryData;
                if(result.equalsIgnoreCase("VALID")) {
                    // "data" is read as a string and parsed again, so the server's value must be a
                    // JSON object or a string holding one.
                    JSONObject dataObject = new JSONObject(jsonResponse.getString("data"));
                    countryData = dataObject.getJSONArray("country");
                    // Each entry needs id, name and phonecode; one missing key throws
                    // JSONException and discards the whole list, not just that entry.
                    for (int i = 0; i < countryData.length(); i++) {
                        JSONObject singleCountry = countryData.getJSONObject(i);
                        ContactInfo item = new ContactInfo();
                        item.setId(singleCountry.getString("id"));
                        item.setName(singleCountry.getString("name"));
                        item.setPhoneCode(singleCountry.getString("phonecode"));
                        countryArray.add(item);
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

        return countryArray;
    }
}
