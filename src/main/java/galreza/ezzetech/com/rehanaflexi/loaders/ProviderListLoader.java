/*
 * Fetches the provider list in the background and turns the JSON reply into ProductInfo entries
 * carrying id, title and an enable flag. The list opens with a disabled "Choose" placeholder whose
 * id is "-1", followed by one entry per server provider in reply order. A missing response, a
 * status other than VALID, or a JSON error returns null.
 */
package galreza.ezzetech.com.rehanaflexi.loaders;

import android.content.Context;

import galreza.ezzetech.com.rehanaflexi.model.ProductInfo;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderListLoader extends android.support.v4.content.AsyncTaskLoader
{
    private ApiRequest request;
    public ProviderListLoader(Context context, ApiRequest request)
    {
        super(context);
        this.request = request;
    }

    /**
     * Raw AsyncTaskLoader type; the list is handed back as Object and callers cast it.
     */
    @Override
    public Object loadInBackground() {
        return parseProviders();
    }

    public ArrayList<ProductInfo> parseProviders(){
        String response = RequestRunner.execute(request);
        ArrayList<ProductInfo> providerArray = null;
        if(response != null){
            Logger.log(response);
            providerArray = new ArrayList<ProductInfo>();
            // The placeholder's enable value is "0", the same string form the server entries
            // carry, so code that reads the flag can treat it like a disabled provider.
            ProductInfo defaultInfo = new ProductInfo();
            defaultInfo.setId("-1");
            defaultInfo.setTitle("- - Choose - -");
            defaultInfo.setEnable("0");

            providerArray.add(defaultInfo);


            try {
                JSONObject jsonResponse = new JSONObject(response.trim());
                String result = jsonResponse.getString("response");
                JSONArray providerData;
                // The status check is case-insensitive, so "valid" and "VALID" both pass; any
                // other value discards the reply.
                if(result.equalsIgnoreCase("VALID")) {
                    JSONObject dataObject = new JSONObject(jsonResponse.getString("data"));
                    providerData = dataObject.getJSONArray("provider");
                    for (int i = 0; i < providerData.length(); i++) {
                        JSONObject singleProvider = providerData.getJSONObject(i);
                        ProductInfo item = new ProductInfo();
                        item.setId(singleProvider.getString("id"));
                        item.setTitle(singleProvider.getString("title"));
                        // The enable flag is kept as the raw string from the server, not converted
                        // to a boolean.
                        item.setEnable(singleProvider.getString("enable"));
                        providerArray.add(item);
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

        return providerArray;
    }
}
