package library.network;

import android.content.Context;

import java.util.Map;

import library.network.enums.RequestType;
import library.network.gson.GsonProvider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit provider
 */
public class RetrofitProvider {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile RetrofitProvider instance;

    private RetrofitProvider() {
    }

    public static RetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider();
                }
            }
        }

        return instance;
    }

    /**
     * Creates a Retrofit instance.
     * @param baseUrl base URL of the service
     * @param headers HTTP headers
     * @param requestType the type of HTTP request
     * @return a Retrofit instance
     */
    public Retrofit createRetrofit(Context context, String baseUrl, Map<String, String> headers, RequestType requestType) {
        // Each call builds a new Retrofit and a new OkHttpClient, and nothing is cached per base
        // URL. Retrofit rejects a base URL with a path that does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl) // Use the specified base URL
                .addConverterFactory(
                        GsonConverterFactory.create(GsonProvider.getInstance()
                                .getGson())) // Use the Gson converter
                .client(OkHttpClientProvider.getInstance(context)
                        .createClient(headers, requestType)) // Build the OkHttpClient instance
                .build();
    }

}
