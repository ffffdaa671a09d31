/*
 * Keeps the config data of the process in static fields, so each ConfigDB instance is only a
 * handle on one shared store: a setter on any instance replaces the value that every other
 * instance's getter then returns. Every mutable field is volatile and the device map is a
 * ConcurrentHashMap, so a value written on a fetch thread is seen by readers on other threads
 * without locking. The feature getters read typed values by dotted path from the stored full
 * response and fall back to the caller's default.
 */
package tv.belsario.config.controller;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.config.api.SystemConfig;
import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.JSONUtils;

/**
 * The config store of the process. Its state is static: every ConfigDB object reads and writes
 * the same values, so the parser, the fetcher and ConfigManager share what one of them stores.
 */
public class ConfigDB {

    // Feature paths are relative to the first item of the config response
    private static final String ITEM_PATH_PREFIX = "data.items.";

    private static volatile Context context;
    private static volatile String appId = "";
    /**
     * Starts as an empty object, so feature getters called before any response is stored return
     * their defaults.
     */
    private static volatile JSONObject fullConfig = new JSONObject();
    private static volatile String externalIPV4Address = "";
    private static volatile String ipv6Address;
    private static volatile String kind;
    private static volatile String updated;
    /**
     * Keyed by device type, so adding a second config with the same type replaces the first.
     */
    private static final ConcurrentHashMap<String, ScreenDeviceConfig> allowedScreenDevices = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole by setMetricsParams and not changed in place here; getMetricsParams
     * copies from whatever map is current.
     */
    private static volatile ConcurrentHashMap<String, Object> metricsParams = new ConcurrentHashMap<>();
    private static volatile ChannelConfig channelKeys;
    private static volatile ConcurrentHashMap<String, Object> features = new ConcurrentHashMap<>();
    private static volatile SystemConfig systemConfig;
    private static volatile UIConfig uiConfig;
    private static volatile List<String> testIPs;
    private static volatile SyncChannelConfig syncChannelConfig;
    private static volatile AppletConfig appletConfig;

    /**
     * Instances hold no state, so code can make a new ConfigDB wherever it needs one and still see
     * the shared values.
     */
    public ConfigDB() {
    }

    // App and context

    public void setAppId(String id) {
        appId = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    // Whole response

    /**
     * Stores the whole config response; the feature getters read their paths from it.
     */
    public void setFullConfig(JSONObject config) {
        // Replaces the reference; readers that already fetched the old object keep reading it,
        // later feature lookups use the new one.
        fullConfig = config;
    }

    public void setKind(String value) {
        kind = value;
    }

    public void setUpdated(String value) {
        updated = value;
    }

    // Addresses

    public void setExternalIPV4Address(String address) {
        externalIPV4Address = address;
    }

    public String getExternalIPV4Address() {
        return externalIPV4Address;
    }

    public void setIPv6Address(String address) {
        ipv6Address = address;
    }

    public String getIPv6Address() {
        return ipv6Address;
    }

    // Screen devices

    public void addAllowedScreenDevices(ScreenDeviceConfig screenDeviceConfig) {
        allowedScreenDevices.put(screenDeviceConfig.mDeviceType, screenDeviceConfig);
    }

    /**
     * The device types of the allowed screen devices.
     */
    public Set<String> getAllowedDeviceSet() {
        // A read-only view of the live key set, so devices added later show up in a set returned
        // earlier, but callers cannot remove types through it.
        return Collections.unmodifiableSet(allowedScreenDevices.keySet());
    }

    /**
     * The allowed screen device of the given type, or null.
     */
    public ScreenDeviceConfig getScreenDeviceConfig(String deviceScheme) {
        return allowedScreenDevices.get(deviceScheme);
    }

    // Metrics, channel keys, features

    public void setMetricsParams(ConcurrentHashMap<String, Object> params) {
        metricsParams = params;
    }

    /**
     * The metrics params as text values.
     */
    public Map<String, String> getMetricsParams() {
        // Builds a fresh map on each call, so callers may change it without touching the stored
        // params; each value becomes its String.valueOf text, e.g. Integer 5 gives "5" and Boolean
        // true gives "true".
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : metricsParams.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    public void setChannelKeys(ChannelConfig config) {
        channelKeys = config;
    }

    public ChannelConfig getChannelKeys() {
        return channelKeys;
    }

    public void setFeatures(ConcurrentHashMap<String, Object> map) {
        features = map;
    }

    public ConcurrentHashMap<String, Object> getFeatures() {
        return features;
    }

    /**
     * Only a JSON boolean counts; a string such as "true" at the path yields the default.
     */
    public boolean getFeatureBooleanConfig(String relativeFeaturePath, boolean defaultValue) {
        Object value = valueForPath(relativeFeaturePath);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getFeatureIntegerConfig(String relativeFeaturePath, int defaultValue) {
        Object value = valueForPath(relativeFeaturePath);
        // Any JSON number is accepted and truncated by intValue, e.g. 2.7 gives 2; a missing path
        // or a non-number such as "5" gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public JSONObject getFeatureJSONObjectConfig(String relativeFeaturePath, JSONObject defaultValue) {
        Object value = valueForPath(relativeFeaturePath);
        // A JSON array or string at the path is not converted; only a JSONObject is returned,
        // anything else yields the default.
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    /**
     * A dotted path such as "metricsParams.dedup.actionRules", read from the first item of the
     * config response.
     */
    private Object valueForPath(String relativeFeaturePath) {
        return JSONUtils.valueForKeyPath(fullConfig, ITEM_PATH_PREFIX + relativeFeaturePath);
    }

    // System, UI and sync config

    public void setSystemConfig(SystemConfig config) {
        systemConfig = config;
    }

    public SystemConfig getSystemConfig() {
        return systemConfig;
    }

    public void setUIConfig(UIConfig config) {
        uiConfig = config;
    }

    public UIConfig getUIConfig() {
        return uiConfig;
    }

    public void setTestIPs(List<String> ips) {
        testIPs = ips;
    }

    public List<String> getTestIPs() {
        return testIPs;
    }

    public void setSyncChannelConfig(SyncChannelConfig config) {
        syncChannelConfig = config;
    }

    /**
     * Static, unlike the other getters, so it can be read without making a ConfigDB instance.
     */
    public static SyncChannelConfig getSyncChannelConfig() {
        return syncChannelConfig;
    }

    // Applet

    public void setAppletConfig(AppletConfig config) {
        appletConfig = config;
    }

    public AppletConfig getAppletConfig() {
        return appletConfig;
    }

    @Override
    public String toString() {
        // Lists only the device types and the summary fields; context, the full response, the IPv6
        // address and the system, UI, applet and test-IP configs are left out of the text.
        final StringBuilder sb = new StringBuilder("ConfigDB{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(", kind='").append(kind).append('\'');
        sb.append(", updated='").append(updated).append('\'');
        sb.append(", externalIPV4Address='").append(externalIPV4Address).append('\'');
        sb.append(", allowedScreenDevices=").append(allowedScreenDevices.keySet());
        sb.append(", channelKeys=").append(channelKeys);
        sb.append(", metricsParams=").append(metricsParams);
        sb.append(", features=").append(features);
        sb.append(", syncChannelConfig=").append(syncChannelConfig);
        sb.append('}');
        return sb.toString();
    }
}
