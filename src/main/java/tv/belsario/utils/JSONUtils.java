package tv.belsario.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    //---------------------------------------
    // Logging
    //---------------------------------------
    private static final String LOG_TAG = JSONUtils.class.getName();

    // ================================================================================
    // region Static Methods
    // ================================================================================

    /**
     * Prefix the attribute keys in a JSON object
     *
     * @param prefixString  Namespace prefix string to prepend
     * @param separator     Key separator
     * @param attributes    Original attributes
     * @return a JSONObject with attribute keys prefixed
     */
    public static JSONObject prefixAttributeKeysWith(String prefixString, String separator, JSONObject attributes) {

        JSONObject prefixedAttributes = new JSONObject();

        if (attributes != null) {
            Iterator<String> attributeKeys = attributes.keys();

            while (attributeKeys.hasNext()) {

                String key = attributeKeys.next();
                try {
                    // The whole key is uppercased, including the original part: "app", "_",
                    // "title" gives "APP_TITLE". Keys that differ only in case collide, and the
                    // later one wins.
                    prefixedAttributes.put(String.format("%s%s%s", prefixString,
                            separator, key).toUpperCase(), attributes.opt(key));
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, "Error prefixing attribute keys : " + ex.getLocalizedMessage());
                }
            }
        }

        return prefixedAttributes;

    }

    /**
     * Copy the entries of a hashmap into a JSONObject
     *
     * @param map hashmap to serialize
     * @return a JSONObject with serialized hashmap
     */
    public static  JSONObject serialize(HashMap<String, String> map) {

        JSONObject jsonObject = new JSONObject();

        try {
            // A null map throws. JSONObject.put with a null value removes the key, so entries with
            // null values are left out.
            for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                jsonObject.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Parse json from string and deserialize to hashmap
     *
     * @param jsonStr json in string format
     * @return deserialized hash map
     */
    public static HashMap<String, String> deserialize(String jsonStr) {

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            // On any failure the entries read so far are returned. A string that does not parse
            // gives an empty map.
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                map.put(key, jsonObject.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * Merge two JSONObjects and return the new merged JSONObject
     *
     * @param left first json object to merge
     * @param right second json object whose values are merged in
     * @return merged JSONObject
     */
    public static JSONObject merge(JSONObject left, JSONObject right) {

        JSONObject merged;

        try {
            // Copies left through toString so left itself is not modified. Right wins on duplicate
            // keys. The merge is top-level only: a nested object from right replaces left's
            // entirely and is shared, not copied.
            merged = new JSONObject(left.toString());

            Iterator<String> rightIter = right.keys();
            while(rightIter.hasNext()) {
                String key = rightIter.next();
                merged.put(key, right.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On failure left itself is returned, not a copy.
            merged = left;
        }

        return merged;

    }

    /**
     * Create a json array from a list of long
     *
     * @param longList a list of long
     * @return json array
     */
    public static JSONArray toJSONArray(ArrayList<Long> longList) {

        JSONArray jsonArray = new JSONArray();

        for (Long l : longList) {
            jsonArray.put(l);
        }

        return jsonArray;
    }

    /**
     * Flatten a nested JSONObject
     * 
     * @param key Prefix key
     * @param jsonObject Nested JSONObject
     * @param finalObject Destination JSONObject
     * @throws JSONException if a value cannot be put into the destination
     */
    public static void flatten(String key, JSONObject jsonObject, JSONObject finalObject) throws JSONException {
        // Iterate through the response
        Iterator<String> iter = jsonObject.keys();
        // e.g. {"a":{"b":1},"c":2} with a null prefix gives {"a.b":1,"c":2}. Arrays are stored as
        // they are, not descended into. An empty nested object adds no key. A literal "a.b" key
        // and a nested one overwrite each other.
        while (iter.hasNext()) {
            String newKey = iter.next();
            String concatKey = newKey;
            // Concatenate keys
            if (key != null && !key.isEmpty()) {
                concatKey = key + "." + newKey;
            }
            // If the value is a nested json, iterate again
            if (jsonObject.opt(newKey) instanceof JSONObject) {
                JSONUtils.flatten(concatKey, (JSONObject) jsonObject.opt(newKey), finalObject);
            } else {
                finalObject.put(concatKey, jsonObject.opt(newKey));
            }
        }
    }


    // endregion

    // ================================================================================
    // region JSON Helpers
    // ================================================================================

    public static Object valueForKeyPath(JSONObject json, String keyPath) {

        // Same rules as JSONReader.valueForKeyPath but a separate copy, so a change to the path
        // rules must be made in both.
        String[] keys = keyPath.split("\\.");
        return valueForKeyPath(json, Arrays.asList(keys), 0);
    }

    private static Object valueForKeyPath(JSONObject json, List<String> keys, int index) {
        if (index < 0 || index > keys.size() - 1) {
            Logger.e(LOG_TAG, "No value found at the index = " + index + " in the keys = " + Arrays.toString(keys.toArray()));
            return null;
        }

        if (index  == keys.size() - 1) {
            return json.opt(keys.get(index));
        }

        // Make sure you have non-null value for an intermediate key
        if(!json.has(keys.get(index))) {
            return null;
        }
        Object value = json.opt(keys.get(index));
        if (value == null) {
            return null;
        }
        // Only the first array element is followed, and an empty array yields null.
        if(value instanceof JSONArray) {
            value = ((JSONArray)value).opt(0);
        }
        // An intermediate value must be an object to descend into
        if (!(value instanceof JSONObject)) {
            return null;
        }

        return  valueForKeyPath((JSONObject)value, keys, index+1);
    }

    // endregion

}
