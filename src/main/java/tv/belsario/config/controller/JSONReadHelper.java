/*
 * Reads typed values from a JSONObject without throwing. Each read method resolves the key through
 * sanitizeKey, calls the matching org.json getter and wraps the result in Maybe. It returns
 * Maybe.ofNothing when the key is missing, the value has the wrong type or anything else throws.
 */
package tv.belsario.config.controller;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.utils.Maybe;

public class JSONReadHelper {

    public static Maybe<Boolean> readBoolean(JSONObject config, String key) {
        try {
            String sanitizedKey = sanitizeKey(config, key);
            return Maybe.of(config.getBoolean(sanitizedKey));
        } catch (Exception ex) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<Integer> readInteger(JSONObject config, String key) {
        try {
            String sanitizedKey = sanitizeKey(config, key);
            return Maybe.of(config.getInt(sanitizedKey));
        } catch (Exception ex) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<JSONArray> readJSONArray(JSONObject config, String key) {
        try {
            String sanitizedKey = sanitizeKey(config, key);
            return Maybe.of(config.getJSONArray(sanitizedKey));
        } catch (Exception ex) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<JSONObject> readJSONObject(JSONObject config, String key) {
        try {
            String sanitizedKey = sanitizeKey(config, key);
            return Maybe.of(config.getJSONObject(sanitizedKey));
        } catch (Exception ex) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<String> readString(JSONObject config, String key) {
        try {
            String sanitizedKey = sanitizeKey(config, key);
            return Maybe.of(config.getString(sanitizedKey));
        } catch (Exception ex) {
            return Maybe.ofNothing();
        }
    }

    /**
     * An exact match wins. Otherwise the first key that differs only in case is used, for example
     * "Enabled" for "enabled". With no match the key comes back unchanged, so the getter fails and
     * the caller gets Maybe.ofNothing.
     */
    private static String sanitizeKey(JSONObject config, String key) {
        // Try the key as-is first
        if (config.has(key)) {
            return key;
        }

        // Case-insensitive fallback
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (k.equalsIgnoreCase(key)) {
                return k;
            }
        }

        return key;
    }

}
