/*
 * Base type whose instances parse JSON into their own runtime class, and write JSON from it,
 * through the shared Gson, treating that class as generic over a given class.
 */
package library.network.model;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import library.network.gson.GsonProvider;

import org.json.JSONObject;

/**
 * GSON paser
 */
public class GsonPaser<T> implements Serializable {

    /**
     * Builds the type raw<args...> with no owner, which is the form Gson needs to resolve a
     * generic type argument.
     */
    private ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public T fromJson(String json, Class<T> clazz) {
        // getClass() is this instance's class, so on an instance of Foo with clazz Bar this parses
        // into a new Foo<Bar>; the receiver itself is left unchanged.
        Type type = type(getClass(), clazz);
        return GsonProvider.getInstance().getGson().fromJson(json, type);
    }

    public T fromJson(JSONObject json, Class<T> clazz) {
        String json2 = json.toString();
        Type type = type(getClass(), clazz);
        return GsonProvider.getInstance().getGson().fromJson(json2, type);
    }

    public String toJson() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }

    public String toJson(Class<T> clazz) {
        Type type = type(getClass(), clazz);
        return GsonProvider.getInstance().getGson().toJson(this, type);
    }

}
