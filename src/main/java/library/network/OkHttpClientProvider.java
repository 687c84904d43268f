/*
 * Builds OkHttp clients for the network layer: a process-wide singleton hands out a new client on
 * each call, configured from a header map and a request type. Each client replaces request headers
 * with the given map plus Connection: close, rewrites non-GET, non-multipart bodies as
 * form-urlencoded text, logs bodies outside RELEASE mode, and uses only HTTP/1.1 with 30-second
 * timeouts. Interceptors run in the order they are added, so headers are set before the body is
 * rewritten.
 */
package library.network;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import library.network.enums.HttpModeType;
import library.network.enums.RequestType;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * OkHttpClient provider
 */
public class OkHttpClientProvider {

    /**
     * Volatile so that the double-checked locking in getInstance never gives another thread a
     * half-built instance.
     */
    private static volatile OkHttpClientProvider instance;

    private Context context;

    private OkHttpClientProvider(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static OkHttpClientProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpClientProvider.class) {
                if (instance == null) {
                    instance = new OkHttpClientProvider(context);
                }
            }
        }

        return instance;
    }

    /**
     * Create a new OkHttpClient instance with custom headers
     *
     * @param headers     A map of headers to add to the request
     * @param requestType The type of request to send
     * @return A new OkHttpClient instance
     */
    public OkHttpClient createClient(Map<String, String> headers, RequestType requestType) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // A null map becomes an empty one, but a non-null map is changed in place, so the caller's
        // own map gains the Connection entry.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Connection", "close");
        clientBuilder.addInterceptor(new HeaderInterceptor(headers));

        // GET requests skip the body rewrite; every other type, including null, gets it.
        if (requestType != RequestType.GET) {
            clientBuilder.addInterceptor(new UrlEncodedInterceptor());
        }

        if (HttpModeType.valueOf(4) != HttpModeType.RELEASE) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor).addNetworkInterceptor(interceptor);
        }

        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        clientBuilder.retryOnConnectionFailure(true);

        clientBuilder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);

        return clientBuilder.build();
    }

    private class HeaderInterceptor implements Interceptor {
        private Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();

            // Calling removeHeader before header drops every earlier value of that name, so the
            // map's value replaces what the request carried rather than adding to it.
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                for (String headerKey : keys) {
                    requestBuilder.removeHeader(headerKey)
                            .header(headerKey, headers.get(headerKey));
                }
            }

            return chain.proceed(requestBuilder.build());
        }
    }

    private class UrlEncodedInterceptor implements Interceptor {

        /**
         * Returns the body as UTF-8 text, or an empty string for a null body; if writing fails,
         * the fixed text in the catch is returned and becomes the body that is sent.
         */
        private String readBody(RequestBody body) {
            try {
                Buffer buffer = new Buffer();
                if (body != null) {
                    body.writeTo(buffer);
                } else {
                    return "";
                }
                return buffer.readUtf8();
            } catch (IOException e) {
                return "did not work";
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            RequestBody body = request.body();
            MediaType contentType = body == null ? null : body.contentType();
            // The match is on the content type's text, so multipart/form-data with any boundary
            // parameter is passed through unchanged.
            if (contentType != null && contentType.toString()
                    .contains(MediaType.parse("multipart/form-data").toString())) {
                //multipart/form-data does not require conversion
                return chain.proceed(request);
            }

            // Every double quote is stripped, so a body such as {"a":"b"} is sent as {a:b} under
            // the form content type, and the request keeps its method.
            RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), this.readBody(body).replace("\"", ""));
            requestBuilder.method(request.method(), formBody);
            request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

}
