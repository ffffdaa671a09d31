/*
 * Collects metrics properties in a JSONObject keyed by the names of the Key enum constants. put
 * stores one value under an enum name. append copies another object's entries over existing ones,
 * while combine merges the other way round so existing entries win. sanitizeProperties drops every
 * key that fails a case-insensitive regex. getProperties returns the live object, but combine
 * swaps in a new one, so a reference taken before combine no longer follows later changes. Errors
 * on single entries are logged and skipped rather than thrown.
 */
package tv.belsario.metrics;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class MetricsProperties {

    private static final String LOG_TAG = "MetricsProperties";

    /**
     * Keys are stored by constant name through toString. For example, VIDEO_POSITION_MS becomes
     * "VIDEO_POSITION_MS", and the lower-case constants such as distinct_id and token are stored
     * in lower case. Renaming a constant therefore changes the emitted key.
     */
    public  enum Key {
        APP_ID,
        AD_ID,
        AD_DURATION,
        WIFI_CONNECTED,
        WIFI_BSSID,
        WIFI_SSID,
        EXTERNAL_IP_ADDRESS,
        IPV6_ADDRESS,
        INTERNAL_IP_ADDRESS,
        VIDEO_ID,
        VIDEO_TITLE,
        VIDEO_IS_LIVE,
        IS_LIVE,
        VIDEO_LENGTH,
        VIDEO_POSITION_MS,   // Units milliseconds
        VIDEO_DURATION_MS,   // Units milliseconds
        VIDEO_POSITION_MIN,  // Units minutes
        VIDEO_ELAPSED_TIME_MS, // Time elapsed since playback was initiated
        VIDEO_ELAPSED_TIME_MIN, // Time elapsed since playback was initiated
        VIDEO_POSITION_4XMIN,  // Units four minutes

        SDK_ENTRY_POINT,

        VIA_SMART_PLAY,

        // Remote device properties
        IS_ANY_SCREEN_DEVICE_AVAILABLE,
        IS_ALLOWED_SCREEN_DEVICE_AVAILABLE,
        IS_SCREEN_DEVICE_SELECTED, //bool (Was a TV selected?)
        IS_VIDEO_LAUNCHED_FROM_PHONE,

        ALL_SCREEN_DEVICES_LIST,
        ALLOWED_SCREEN_DEVICES_LIST,

        SCREEN_DEVICE_ID,
        SCREEN_DEVICE_TYPE,
        SCREEN_DEVICE_MAKE,
        SCREEN_DEVICE_MODEL,

        SCREEN_FRIENDLY_NAME,
        SCREEN_SERIAL_NUMBER,
        SCREEN_DEVICE_VERSION,
        SCREEN_MODEL_NAME,
        SCREEN_MODEL_NUMBER,
        SCREEN_MANUFACTURER,
        SCREEN_ALLOWED_STATUS,
        SCREEN_MAC_ADDRESS,
        SCREEN_INTERNAL_IP,
        SCREEN_SDK_ID,
        SCREEN_APP_SESSION_ID,
        SCREEN_IDFA,
        SCREEN_IDFV,
        SCREEN_LIMIT_AD_TRACKING,
        SCREEN_LAUNCHED_WITH_BELSARIO,
        SCREEN_VZB_LAUNCH_PARAM,
        SCREEN_SDK_VERSION,
        SCREEN_OS_VERSION,
        SCREEN_INIT_TRIGGER_APP_STATE,
        SCREEN_INIT_TRIGGER_TIMESTAMP,
        SCREEN_INIT_EXECUTION_APP_STATE,
        SCREEN_INIT_EXECUTION_TIMESTAMP,
        SCREEN_INIT_DUPLICATE_INIT_COUNT,

        CONNECTED_REMOTE,

        VZB_SCREEN_APP_ID,
        SCREEN_REQUIRES_APP_INSTALL,
        SCREEN_APP_INSTALLED,

        CURRENT_STAGE,
        CURRENT_STAGE_TIME,
        PREVIOUS_STAGE_TIME,
        TOTAL_STAGE_TIME,
        APP_INSTALL_STAGE,
        APP_INSTALL_STAGE_TIME,
        APP_INSTALL_ERROR_VALUE,
        CANCELLATION_VALUE,
        FAILURE_VALUE,
        EXCEEDED_TIMEOUT,
        COMMAND_FAILED,
        EXIT_WITH_OLLEH,
        RECONNECTION,
        UNKNOWN,
        NONE,

        // Basic
        REMOTE_FRIENDLY_NAME,
        REMOTE_SDK_VERSION,
        REMOTE_OS_VERSION,
        REMOTE_DEVICE_TYPE,
        REMOTE_DEVICE_MAKE,
        REMOTE_DEVICE_MODEL,
        REMOTE_DEVICE_ID,

        IDFA,
        REMOTE_IDFV,
        REMOTE_LIMIT_AD_TRACKING,

        REMOTE_DEVICE_SCREEN_TYPE,

        REMOTE_NETWORK_SESSION_ID,

        REMOTE_REFERRER,

        REMOTE_SESSION_ID,

        SOURCE_APPLICATION,

        // user properties
        USER_ID,
        USER_LOGIN,
        USER_FULLNAME,


        GEO_LAT,
        GEO_LONG,

        TIMEZONE,

        VZB_TIMESTAMP,
        VZB_SESSION_ID,

        distinct_id,

        token,

        // Device type
        mobile,
        tablet
    };

    private JSONObject properties;


    public MetricsProperties() {
        properties = new JSONObject();

    }

    public void put(MetricsProperties.Key key, Object value) {
        try {
            // In JSONObject.put a null value removes any existing mapping for the key, and a
            // non-finite number such as Double.NaN throws. That throw is caught here and logged,
            // so nothing is stored.
            properties.put(key.toString(),value);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error appending metrics property: " + e.getLocalizedMessage());
        }
    }


    /**
     * An incoming key that already exists overwrites the stored value; nested objects and arrays
     * are shared, not copied.
     */
    public void append(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            try {
                properties.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error appending property: key = " + key);
            }
        }

    }


    public void combine(JSONObject jsonObject) {
        // A new object is filled first from the argument, then from the current properties, so on
        // a clash the current value wins. For example, argument {A:1,B:2} and properties {B:3}
        // give {A:1,B:3}.
        JSONObject combinedJsobObject = new JSONObject();

        // A null argument is allowed; the result is then just a copy of the current properties.
        if (jsonObject != null) {
            // Iterate and combine jsonObject
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                try {
                    combinedJsobObject.put(key, jsonObject.get(key));
                } catch (JSONException e) {
                    Logger.e(LOG_TAG, "Error appending property: key = " + key);
                }
            }
        }

        // Iterate and combine properties; these override entries from jsonObject
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            try {
                combinedJsobObject.put(key, properties.get(key));
            } catch (JSONException e) {
                Logger.e(LOG_TAG,"Error appending property: key = " + key);
            }
        }

        // Replaces the held reference, so objects returned by earlier getProperties calls stop
        // reflecting this instance.
        properties = combinedJsobObject;
    }

    public boolean has(MetricsProperties.Key metricsKey) {
        // Tests only that the key name is present; a key whose value was put as null is absent.
        return properties.has(metricsKey.toString());
    }

    public JSONObject getProperties() {
        return properties;
    }

    /**
     * The filter keeps keys where find succeeds anywhere in the name, so a partial match is
     * enough. For example, "^VIDEO_" keeps VIDEO_ID and drops APP_ID, and with case-insensitive
     * matching it would also keep "video_id".
     */
    public void sanitizeProperties(String regexMatcher) {

        try {
            // An invalid pattern throws here, before any key is examined, so the properties stay
            // unchanged.
            Pattern r = Pattern.compile(regexMatcher, Pattern.CASE_INSENSITIVE);

            // Drop every property whose key does not match the filter
            Iterator<String> iterator = properties.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                // Set up the matcher
                Matcher matcher = r.matcher(key);

                if (!matcher.find()) {
                    // Removal goes through the key iterator so the walk over the remaining keys
                    // can continue.
                    iterator.remove();
                }
            }

        } catch (Exception e) {
            // An exception thrown partway through leaves the removals already made in place.
            Logger.e(LOG_TAG, "Exception thrown when checking event filter: " + e.getLocalizedMessage());
        }
    }
}
