/*
 * Reads typed values out of nested JSON by following dotted key paths such as "a.b.c". Each getter
 * resolves the path through valueForKeyPath. It returns the supplied default when the object or
 * path is null, when the path leads nowhere, or when the value has another type.
 */
package tv.belsario.utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONReader {
    // ================================================================================
    // region Static members
    // ================================================================================

    private static final String LOG_TAG = JSONReader.class.getName();

    // endregion

    // ================================================================================
    // region Getters
    // ================================================================================

    public static int getInteger(JSONObject json, String keyPath, int defaultValue) {
        if (json == null || keyPath == null) {
            return defaultValue;
        }

        Object value = valueForKeyPath(json, keyPath);
        // Only an actual Integer passes this check, so a number held as a Long or Double, or a
        // numeric string, gives the default.
        if (value == null || !(value instanceof Integer)) {
            return defaultValue;
        }

        return ((Integer) value).intValue();
    }

    /**
     * Can return null when the default is null, because the result type is boxed.
     */
    public static Boolean getBoolean(JSONObject json, String keyPath, Boolean defaultValue) {
        if (json == null || keyPath == null) {
            return defaultValue;
        }

        Object value = valueForKeyPath(json, keyPath);
        if (value == null || !(value instanceof Boolean)) {
            return defaultValue;
        }

        return ((Boolean) value).booleanValue();
    }

    public static String getString(JSONObject json, String keyPath, String defaultValue) {
        if (json == null || keyPath == null) {
            return defaultValue;
        }

        Object value = valueForKeyPath(json, keyPath);
        if (value == null || !(value instanceof String)) {
            return defaultValue;
        }

        return (String) value;
    }

    public static JSONArray getJSONArray(JSONObject json, String keyPath, JSONArray defaultValue) {
        if (json == null || keyPath == null) {
            return defaultValue;
        }

        Object value = valueForKeyPath(json, keyPath);
        if (value == null || !(value instanceof JSONArray)) {
            return defaultValue;
        }

        return ((JSONArray) value);
    }

    // endregion

    // ================================================================================
    // region Helpers
    // ================================================================================

    public static Object valueForKeyPath(JSONObject json, String keyPath) {
        // keyPath must not be null, because split is called on it directly. A path made only of
        // dots, such as ".", splits into an empty list, and the bounds check below turns that into
        // a logged null.
        String[] keys = keyPath.split("\\.");
        return valueForKeyPath(json, Arrays.asList(keys), 0);
    }

    private static Object valueForKeyPath(JSONObject json, List<String> keys, int index) {
        if (index < 0 || index > keys.size() - 1) {
            Logger.e(LOG_TAG, "No value found at the index = " + index + " in the keys = " + Arrays.toString(keys.toArray()));
            return null;
        }

        // The last key is read with opt, which gives null for a missing key instead of throwing.
        if (index == keys.size() - 1) {
            return json.opt(keys.get(index));
        }

        // Make sure you have non-null value for an intermediate key
        if (!json.has(keys.get(index))) {
            return null;
        }
        Object value = json.opt(keys.get(index));
        if (value == null) {
            return null;
        }
        // Inside an array only element 0 is followed. For "items.name" with items
        // [{"name":"x"},{"name":"y"}], the result is "x". An empty array gives null.
        if (value instanceof JSONArray) {
            value = ((JSONArray) value).opt(0);
        }
        // An intermediate value must be an object to descend into
        if (!(value instanceof JSONObject)) {
            return null;
        }

        return valueForKeyPath((JSONObject) value, keys, index + 1);
    }

    // endregion
}
