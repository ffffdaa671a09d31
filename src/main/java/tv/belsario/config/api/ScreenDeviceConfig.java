/*
 * Holds the settings for one screen device type (store and DIAL identifiers, package and app
 * names, property filters, stream, feature and sync info, plus any unrecognised keys) and converts
 * them to and from a flat JSON object. deserialize builds a fresh instance by walking the JSON
 * keys, sending known keys to fields and all others into mCustomParams. serialize writes the same
 * keys back, turning the filter map into an array of property/matcher objects. isCCEnabled,
 * hasSyncMethod and getSyncMethod read values from the feature and sync maps that deserialize
 * fills.
 */
package tv.belsario.config.api;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

/**
 * Represents a static config for a screen device.
 * 
 */
public class ScreenDeviceConfig {

    private static final String LOG_TAG = "ScreenDeviceConfig";
    
    /**
     * Top-level JSON field names shared by serialize and deserialize; a top-level key not listed
     * in deserialize's switch is kept as a custom parameter.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_APP_STORE_ID = "appStoreId";
    private static final String KEY_DIAL_NAME = "dialName";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_TARGET_APP_ID = "targetAppId";
    private static final String KEY_FILTERS = "filters";
    private static final String KEY_STREAM_INFO = "streamInfo";
    /**
     * Field names inside each element of the filters array.
     */
    private static final String KEY_FILTER_PROPERTY = "property";
    private static final String KEY_FILTER_MATCHER = "matcher";
    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_FEATURE_INFO = "featureInfo";
    /**
     * Looked up inside the featureInfo map, not at the top level.
     */
    private static final String KEY_CC_ENABLED = "ccEnabled";
    private static final String KEY_SYNC_INFO = "syncInfo";
    /**
     * Looked up inside the syncInfo map.
     */
    private static final String KEY_SYNC_METHOD = "syncMethod";

    // -----------------
    // Attributes
    // -----------------
    
    public String mDeviceType;
    /**
     * These string fields default to "", so a config missing those keys serializes them as empty
     * strings; mDeviceType and mAppType start as null.
     */
    public String mAppStoreId = "";
    public String mDialName = "";
    public String mPackageName = "";
    public String mAppName = "";
    public String mTargetAppId = "";
    /**
     * Property name to matcher string; on the JSON side this is an array of objects.
     */
    public ConcurrentHashMap<String, String> mFilters;
    public ConcurrentHashMap<String, Object> mStreamInfo;
    public String mAppType;

    // custom data-specific:
    public ConcurrentHashMap<String, String> mCustomParams;
    
    /**
     * Values here and in mSyncInfo are whatever org.json returned for the nested entries: strings,
     * numbers, booleans or nested JSONObject and JSONArray values.
     */
    public ConcurrentHashMap<String, Object> mFeaturesInfo;
    public ConcurrentHashMap<String,Object> mSyncInfo;

    // -----------------
    // Constructor
    // -----------------
    public ScreenDeviceConfig() {
        // Every map exists from construction, so serialize and the readers above need no null
        // checks; deserialize replaces a map only when its key is present.
        this.mAppName = "";
        this.mFilters = new ConcurrentHashMap<>();
        this.mStreamInfo = new ConcurrentHashMap<>();
        this.mCustomParams = new ConcurrentHashMap<>();
        this.mFeaturesInfo = new ConcurrentHashMap<>();
        this.mSyncInfo = new ConcurrentHashMap<>();
    }

    /**
     * Worked example: featureInfo {"ccEnabled": true} stores Boolean true, whose text "true"
     * parses to true; "TRUE" is also true because parseBoolean ignores case, while "yes", 1 or a
     * missing key give false.
     */
    public boolean isCCEnabled() {
        return mFeaturesInfo.containsKey(KEY_CC_ENABLED) &&
                Boolean.parseBoolean(mFeaturesInfo.get(KEY_CC_ENABLED).toString());
    }

    /**
     * True only when syncInfo holds a non-empty String under syncMethod.
     */
    public boolean hasSyncMethod() {
        return !TextUtils.isEmpty(getSyncMethod());
    }

    /**
     * Returns "" when the key is absent or the value is not a String, such as a number; the failed
     * cast is logged and swallowed.
     */
    public String getSyncMethod() {
        String syncType = "";

        if (mSyncInfo.containsKey(KEY_SYNC_METHOD)) {
            try {
                syncType = (String) mSyncInfo.get(KEY_SYNC_METHOD);
            } catch (Exception e) {
                Logger.e(LOG_TAG,
                        String.format(Locale.US, "Could not cast syncType value: %s to a String", KEY_SYNC_METHOD));
            }
        }
        return syncType;
    }

    public static JSONObject serialize(ScreenDeviceConfig config) {
        JSONObject obj = new JSONObject();
        try {
            // When mDeviceType or mAppType is null, JSONObject.put with a null value leaves that
            // key out of the output.
            obj.put(KEY_TYPE, config.mDeviceType);
            obj.put(KEY_APP_STORE_ID, config.mAppStoreId);
            obj.put(KEY_DIAL_NAME, config.mDialName);
            obj.put(KEY_PACKAGE_NAME, config.mPackageName);
            obj.put(KEY_APP_NAME, config.mAppName);
            obj.put(KEY_TARGET_APP_ID, config.mTargetAppId);
            obj.put(KEY_APP_TYPE, config.mAppType);
            // Each filter entry becomes its own object with "property" and "matcher" keys, the form
            // deserializeFilters reads.
            obj.put(KEY_FILTERS, serializeFilters(config.mFilters));
            obj.put(KEY_STREAM_INFO, serializeHashMap(config.mStreamInfo));
            obj.put(KEY_FEATURE_INFO,serializeHashMap(config.mFeaturesInfo));
            obj.put(KEY_SYNC_INFO,serializeHashMap(config.mSyncInfo));

            // Custom params are written last, so a custom key equal to one of the known keys
            // replaces the value written above.
            if(config.mCustomParams != null ) {
                for (String key : config.mCustomParams.keySet()) {
                    obj.put(key, config.mCustomParams.get(key));
                }
            }
        } catch(JSONException e) {
            // An exception stops the remaining puts, but the partly filled object is still
            // returned.
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return obj;
    }

    /**
     * Worked example: {"type":"tv","filters":[{"property":"model","matcher":"abc"}],"region":"eu"}
     * gives mDeviceType "tv", mFilters {model→abc} and mCustomParams {region→eu}.
     */
    public static ScreenDeviceConfig deserialize(String pairValues) {
        ScreenDeviceConfig screenDeviceConfig = new ScreenDeviceConfig();
        // The try wraps the whole loop, so malformed input or a known key of the wrong type ends
        // parsing. Fields set before the failure stay, the remaining keys are skipped, and the
        // partly filled instance is returned rather than null.
        try {
            JSONObject obj = new JSONObject(pairValues);
            Iterator<String> itr = obj.keys();
            String key;
            while (itr.hasNext()) {
                key = itr.next();
                switch (key) {
                    case KEY_TYPE:
                        screenDeviceConfig.mDeviceType = obj.getString(key);
                        break;
                    case KEY_APP_STORE_ID:
                        screenDeviceConfig.mAppStoreId = obj.getString(key);
                        break;
                    case KEY_DIAL_NAME:
                        screenDeviceConfig.mDialName = obj.getString(key);
                        break;
                    case KEY_PACKAGE_NAME:
                        screenDeviceConfig.mPackageName = obj.getString(key);
                        break;
                    case KEY_APP_NAME:
                        screenDeviceConfig.mAppName = obj.getString(key);
                        break;
                    case KEY_TARGET_APP_ID:
                        screenDeviceConfig.mTargetAppId = obj.getString(key);
                        break;
                    case KEY_APP_TYPE:
                        screenDeviceConfig.mAppType = obj.getString(key);
                        break;
                    case KEY_FILTERS:
                        screenDeviceConfig.mFilters = deserializeFilters(obj.getJSONArray(key));
                        break;
                    case KEY_STREAM_INFO:
                        screenDeviceConfig.mStreamInfo = deserializeJSONObject(obj.getJSONObject(key));
                        break;
                    case KEY_FEATURE_INFO:
                        screenDeviceConfig.mFeaturesInfo = deserializeJSONObject(obj.getJSONObject(key));
                        break;
                    case KEY_SYNC_INFO:
                        screenDeviceConfig.mSyncInfo = deserializeJSONObject(obj.getJSONObject(key));
                        break;
                    default:
                        // Any key not listed above lands here and is read through getString, so
                        // mCustomParams holds only strings.
                        screenDeviceConfig.mCustomParams.put(key, obj.getString(key));
                        break;
                }
            }
        } catch(JSONException e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return screenDeviceConfig;
    }

    /**
     * Each element must be an object that has both property and matcher. A bad element is logged
     * and skipped while the rest are still read. If two elements share a property, the later
     * matcher wins.
     */
    private static ConcurrentHashMap<String, String> deserializeFilters(JSONArray filters) {
        ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
        for (int i = 0 ; i < filters.length(); i++) {
            JSONObject filter;
            try {
                filter = filters.getJSONObject(i);
                hashMap.put(filter.getString(KEY_FILTER_PROPERTY), filter.getString(KEY_FILTER_MATCHER));
            } catch (JSONException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return hashMap;
    }

    /**
     * Inverse of deserializeFilters: {"model":"abc"} becomes
     * [{"property":"model","matcher":"abc"}]. The element order follows the map's iteration order,
     * which is unspecified.
     */
    private static JSONArray serializeFilters(ConcurrentHashMap<String, String> filters) {
        JSONArray array = new JSONArray();
        JSONObject filter;
        for (Map.Entry<String, String> entry  : filters.entrySet()) {
            filter = new JSONObject();
            try {
                filter.put(KEY_FILTER_PROPERTY, entry.getKey());
                filter.put(KEY_FILTER_MATCHER, entry.getValue());
                array.put(filter);
            } catch(JSONException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return array;
    }

    /**
     * Copies only the top-level entries; nested objects and arrays stay as org.json values rather
     * than becoming maps.
     */
    private static ConcurrentHashMap<String, Object> deserializeJSONObject(JSONObject json) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        Iterator<String> iterator = json.keys();
        String key;
        while(iterator.hasNext()) {
            key = iterator.next();
            try {
                hashMap.put(key, json.get(key));
            } catch(JSONException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return hashMap;
    }

    /**
     * Inverse of deserializeJSONObject: values go back unchanged, so nested org.json values
     * round-trip.
     */
    private static JSONObject serializeHashMap(ConcurrentHashMap<String, Object> map) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry  : map.entrySet()) {
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch(JSONException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return obj;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ScreenDeviceConfig{");
        sb.append("mDeviceType=").append(mDeviceType);
        sb.append(", mAppStoreId='").append(mAppStoreId).append('\'');
        sb.append(", mDialName='").append(mDialName).append('\'');
        sb.append(", mPackageName='").append(mPackageName).append('\'');
        sb.append(", mAppName='").append(mAppName).append('\'');
        sb.append(", mTargetAppId='").append(mTargetAppId).append('\'');
        sb.append(", mFilters='").append(mFilters).append('\'');
        sb.append(", mStreamInfo='").append(mStreamInfo).append('\'');
        sb.append(", mCustomParams=").append(mCustomParams);
        sb.append('}');
        return sb.toString();
    }
}
