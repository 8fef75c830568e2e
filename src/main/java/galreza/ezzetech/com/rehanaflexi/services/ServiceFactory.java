/*
 * Builds a Retrofit implementation of the given interface for baseUrl. Each call creates a new
 * RestAdapter and OkHttpClient, and response bodies are converted by ResponseConverter.
 */
package galreza.ezzetech.com.rehanaflexi.services;

import com.squareup.okhttp.OkHttpClient;

import galreza.ezzetech.com.rehanaflexi.util.ResponseConverter;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceFactory {

    public static <T> T createService(Class<T> serviceClass, String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new ResponseConverter())
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        return restAdapter.create(serviceClass);
    }
}
