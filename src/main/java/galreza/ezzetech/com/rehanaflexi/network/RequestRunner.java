package galreza.ezzetech.com.rehanaflexi.network;

import galreza.ezzetech.com.rehanaflexi.services.ServiceFactory;
import galreza.ezzetech.com.rehanaflexi.services.SmsApi;

public class RequestRunner {

    /**
     * Posts the request's one form parameter to its url through SmsApi and returns the reply body,
     * or null when the call fails.
     */
    public static String execute(ApiRequest request) {
        String response = null;
        try {
            SmsApi api = ServiceFactory.createService(SmsApi.class, request.getUrl());
            response = api.postRequest(request.getParams().values().iterator().next());
        } catch (Exception e) {
        }
        return response;
    }
}
