/*
 * Holds a request's headers, form fields and query parameters in three maps, and setToken also
 * writes the token into the headers.
 */
package library.network.model;

import java.util.HashMap;
import java.util.Map;

/**
 * HeaderReq
 */
public class HeaderReq extends GsonPaser {

    /**
     * Every field is transient, so Java serialization skips them, and Gson with its default
     * settings leaves them out of toJson.
     */
    private transient String token;

    private transient Map<String, String> headers;
    private transient Map<String, Object> fieldMap;
    private transient Map<String, Object> queryMap;

    {
        // The maps are created for each instance, so the getters never return null and callers add
        // entries to these same maps.
        headers = new HashMap<>();
        fieldMap = new HashMap<>();
        queryMap = new HashMap<>();
    }

    private void addHeader(String name, String value) {
        getHeaders().put(name, value);
    }

    public void addToFiledMap(String key, Object value) {
        getFieldMap().put(key, value);
    }

    public void addToQueryMap(String key, Object value) {
        getQueryMap().put(key, value);
    }

    public Map<String, Object> getFieldMap() {
        return fieldMap;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getQueryMap() {
        return queryMap;
    }

    /**
     * Puts the token under the header name token; a second call replaces the earlier value, since
     * the map keeps one entry per key.
     */
    public void setToken(String token) {
        this.token = token;

        addHeader("token", token);
    }

    @Override
    public String toString() {
        return "HeaderReq{" +
                "headers=" + headers +
                ", fieldMap=" + fieldMap +
                ", queryMap=" + queryMap +
                '}';
    }
}
