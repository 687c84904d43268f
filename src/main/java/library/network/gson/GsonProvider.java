/*
 * Lazily builds one shared Gson that writes null fields as JSON null rather than leaving them out.
 */
package library.network.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    private static volatile GsonProvider instance;
    private Gson gson;

    private GsonProvider() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        gson = builder.create();
    }

    /**
     * Double-checked locking: volatile makes the unlocked first read see a fully built instance.
     */
    public static GsonProvider getInstance() {
        if (instance == null) {
            synchronized (GsonProvider.class) {
                if (instance == null) {
                    instance = new GsonProvider();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
