/*
 * Posts the query as one form-encoded field to the endpoint root.
 */
package galreza.ezzetech.com.rehanaflexi.services;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SmsApi {

    @FormUrlEncoded
    @POST("/")
    String postRequest(@Field("lolipop") String query);
}
