package library.network;

import android.content.Context;

import java.util.Map;

import library.network.enums.HttpModeType;
import library.network.enums.RequestType;

import retrofit2.Retrofit;

/**
 * API Service Factory
 */
public class ApiServiceFactory {

    /**
     * The base URL comes from resolveUrl, so partUri becomes the last path segment of the base URL
     * and not a relative path.
     */
    private <T> T createServiceWithType(Context context,
                                        Map<String, String> headers,
                                        String partUri, RequestType requestType, Class<T> clazz) {
        String url = resolveUrl(partUri);
        Retrofit retrofit = newRetrofit(context, url, headers, requestType);
        return retrofit.create(clazz);
    }

    private String buildVersionedUrl(String host, String partUrl) {
        return buildUrl(host, "v1", partUrl);
    }

    private String buildUrl(String host, String version, String partUrl) {
        return String.format(buildBaseUrl(host) + "%s/", partUrl);
    }

    private Retrofit newRetrofit(Context context, String url, Map<String, String> header,
                                 RequestType requestType) {
        return RetrofitProvider.getInstance().createRetrofit(context, url, header, requestType);
    }

    private String buildBaseUrl(String host) {
        String url;
        // valueOf(4) always yields RELEASE, so only the https branch is reached.
        switch (HttpModeType.valueOf(4)) {
            case DEV:
                url = "http://%s/h/";
                break;
            default:
                url = "https://%s/h/";
        }
        // The setting witbox.api (a system property such as http://127.0.0.1:8080) takes the
        // place of the scheme and host; without it the mode's own address stands.
        String api = System.getProperty("witbox.api");
        return api != null ? api + "/h/" : String.format(url, host);
    }

    /**
     * Create a service with an optional request type.
     * @param <T>         the type of the service
     * @param context     the context of the service
     * @param headers     the headers to include in the request
     * @param partUri     the URI of the request
     * @param clazz       the class of the service
     * @return the service
     */
    public <T> T createService(Context context, Map<String, String> headers,
                               String partUri, Class<T> clazz) {
        // Every service made here uses POST, so its client always adds the form-encoding
        // interceptor.
        return createServiceWithType(context, headers, partUri, RequestType.POST, clazz);
    }

    /**
     * Resolves a URL from a given part URI based on the current HTTP mode.
     * @param urlPart the part of the URL to resolve
     * @return the resolved URL
     */
    public String resolveUrl(String urlPart) {
        String url;
        // Since the mode is fixed at RELEASE, this resolves to "service.example".
        switch (HttpModeType.valueOf(4)) {
            case DEV:
                url = "192.168.2.223:17010";
                break;
            case TEST_BETA:
                url = "service.example";
                break;
            case RELEASE:
                url = "service.example";
                break;
            default:
                url = "test.service.example:18010";
                break;
        }
        return buildVersionedUrl(url, urlPart);
    }

}
