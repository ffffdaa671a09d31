/*
 * Holds the SDK's configuration state as a process-wide singleton and only allows reads of stored
 * settings after a config fetch has succeeded. An init call prepares a ConfigDB with the app id
 * and context, then calls fetchConfigInfo. That method runs one fetch at a time and queues each
 * caller's callback until the fetch finishes; the outcome sets sdkMode, and the queued callbacks
 * are drained once. Guarded getters such as getChannelConfig throw ConfigDBException unless
 * isActiveMode holds, while feature getters fall back to the caller's defaults. External IPv4
 * lookups are coalesced the same way, and every queue check and drain holds the
 * ConfigManager.class lock.
 */
package tv.belsario.config.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.config.controller.ConfigDB;
import tv.belsario.config.controller.ConfigFetcher;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.NetworkUtils;
import tv.belsario.utils.UtilsManager;
import tv.belsario.utils.BelsarioError;

public class ConfigManager {

    private static final String LOG_TAG = ConfigManager.class.getSimpleName();
    /**
     * Shared instance. It is volatile so the double-checked creation in getInstance publishes a
     * fully built object; removeInstance and the ConfigManager(ConfigManager) constructor also
     * assign it.
     */
    private static volatile ConfigManager configManager = null;

    /**
     * Assigned only in the config-service fetch callbacks; read by getConfigMode and for logging.
     */
    private volatile ConfigMode configMode;
    /**
     * mConfigDemo selects the synchronous fetch path in fetchConfigInfo; mChannelDemo is only
     * stored here.
     */
    public boolean mChannelDemo, mConfigDemo;

    /**
     * Callbacks waiting for the current config fetch; takeCallbacks drains them once per fetch
     * outcome.
     */
    private CopyOnWriteArrayList<ICommandCallback<SDKMode>> configCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Callbacks waiting for the current external IPv4 lookup, drained the same way.
     */
    private CopyOnWriteArrayList<ICommandCallback<SDKMode>> ipV4Callbacks = new CopyOnWriteArrayList<>();
    private boolean isInitialised = false;
    /**
     * isInitialising marks a config fetch in flight and makes isActiveMode and the IP getters
     * refuse; isFetchingIP coalesces IPv4 requests.
     */
    private boolean isInitialising = false, isFetchingIP = false;
    /**
     * Starts INACTIVE, becomes ACTIVE only after a successful fetch, and returns to INACTIVE on
     * failure or reset.
     */
    private volatile SDKMode sdkMode = SDKMode.INACTIVE;
    /**
     * Optional injected helper; when it is null, getInternalIPV4Address builds a new NetworkUtils
     * on each call.
     */
    private NetworkUtils mNetworkUtils;

    private ConfigDB configDB = null;

    private ConfigManager() {
    }

    /**
     * Copies no state: it stores the given instance as the static singleton, so getInstance
     * returns that instance, while this new object keeps its default fields.
     */
    public ConfigManager(ConfigManager configManager){
        ConfigManager.configManager = configManager;
    }

    /**
     * Lets a caller supply the network helper and the store directly instead of having them
     * created internally.
     */
    public ConfigManager(NetworkUtils n, ConfigDB configDb){
        this.mNetworkUtils = n;
        this.configDB = configDb;
    }

    public void setConfig(ConfigDB configDb) {
        configDB = configDb;
    }

    /**
     * Requires configDB to be non-null. Empties the stored config, then drops the store so the
     * next init builds a fresh ConfigDB, and marks the SDK inactive so the guarded getters throw
     * again.
     */
    public void resetConfig() {
        configDB.setFullConfig(new JSONObject());
        configDB = null;
        isInitialised = false;
        sdkMode = SDKMode.INACTIVE;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the lock stops two racing threads from each creating an instance.
     */
    public static ConfigManager getInstance() {
        if (configManager == null) {
            synchronized (ConfigManager.class) {
                if (configManager == null) {
                    configManager = new ConfigManager();
                }
            }
        }
        return configManager;
    }

    /**
     * Delegates with both demo flags false, so the config is fetched from the service
     * asynchronously.
     */
    public void init(Context context, String appId, ICommandCallback<SDKMode> configCallback) {
        init(context, appId, false, false, configCallback);
    }

    public void init(Context context, String appId, boolean cDemo, boolean chDemo, ICommandCallback<SDKMode> configCallback) {

        Logger.d(LOG_TAG, "Initializing Config Manager");

        // Already initialised: the caller gets the current sdkMode at once and no new fetch
        // starts.
        if (isInitialised) {
            if(configCallback!=null)
                configCallback.onSuccess(sdkMode);
            return;
        }

        UtilsManager.init(context);
        // The store is created lazily and reused, so a ConfigDB supplied through the constructor
        // or setConfig is kept.
        if (configDB == null) {
            configDB = new ConfigDB();
        }
        configDB.setAppId(appId);
        configDB.setContext(context);
        mChannelDemo = chDemo;
        mConfigDemo = cDemo;
        // The app id and context are set on the store before the fetch starts.
        fetchConfigInfo(configCallback);
    }

    public void init(Context context, String appId, boolean cDemo, boolean chDemo, ICommandCallback<SDKMode> configCallback, URLMode urlMode) {

        Logger.d(LOG_TAG, "Initializing Config Manager in URLMOde " + urlMode);

        // The URL mode is a static field on ConfigFetcher and is set before delegating, so it
        // changes even when the manager is already initialised and no fetch follows.
        ConfigFetcher.urlMode = urlMode;
        init(context, appId, cDemo, chDemo, configCallback);

    }

    /**
     * Prepares the store without fetching. sdkMode stays INACTIVE, so the guarded getters throw
     * until fetchConfigInfo succeeds.
     */
    public void initWithoutFetch(Context context, String appId, boolean cDemo, boolean chDemo) {
        // default urlMode is PRODUCTION
        initWithoutFetch(context, appId, cDemo, chDemo, URLMode.PRODUCTION);
    }

    public void initWithoutFetch(Context context, String appId, boolean cDemo, boolean chDemo, URLMode urlMode) {
        Logger.v(LOG_TAG, "Initializing config manager in mode = " + urlMode.toString());

        // no config service proxy host by default
        initWithoutFetch(context, appId, cDemo, chDemo, urlMode, null);
    }

    /**
     * Initializes the config manager without fetching config, optionally with a proxy host for the config service.
     *
     * @param context Android Application context
     * @param appId AppID to be used
     * @param cDemo consumer app demo mode
     * @param chDemo Belsario channel demo mode
     * @param urlMode Belsario url mode
     * @param configServiceProxyHost host of the service that the config fetch should go to instead
     */
    public void initWithoutFetch(Context context, String appId, boolean cDemo, boolean chDemo, URLMode urlMode, String configServiceProxyHost)
    {
        Logger.v(LOG_TAG, "Initializing config manager in mode = " + urlMode.toString());
        // These fetcher settings are applied before the isInitialised check, so a later call can
        // change the URL mode or proxy host of an initialised manager; a null host means no proxy.
        ConfigFetcher.urlMode = urlMode;
        ConfigFetcher.proxyConfigServiceHost = configServiceProxyHost;

        if (isInitialised) {
            return;
        }

        UtilsManager.init(context);
        if (configDB == null) {
            configDB = new ConfigDB();
        }
        configDB.setAppId(appId);
        configDB.setContext(context);
        mChannelDemo = chDemo;
        mConfigDemo = cDemo;

    }

    /**
     * Does not check isInitialised or sdkMode. The callback must be non-null, because both
     * outcomes call it directly.
     */
    public void initAppletFetch(Context context, String appId, final ICommandCallback<AppletConfig> callback){
        Logger.v(LOG_TAG, "Initializing config manager for applet id = " + appId);
        UtilsManager.init(context);
        if (configDB == null) {
            configDB = new ConfigDB();
        }
        configDB.setAppId(appId);
        configDB.setContext(context);

        // Clears any earlier applet config first, so getAppletConfig returns null while the fetch
        // is pending or after it fails.
        configDB.setAppletConfig(null);

        ConfigFetcher.fetchAppletConfig(new ICommandCallback<AppletConfig>() {
            @Override
            public void onSuccess(AppletConfig appletConfig) {
                configDB.setAppletConfig(appletConfig);
                callback.onSuccess(appletConfig);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });

    }

    /**
     * Only clears the static reference. The next getInstance builds a new manager with default
     * state, while code holding the old instance keeps using it.
     */
    public static void removeInstance() {
        configManager = null;
    }

    public void addConfigFetchCallback(ICommandCallback<SDKMode> configCallback) {
        // addIfAbsent stops this method from queuing the same callback twice; fetchConfigInfo uses
        // add instead.
        configCallbacks.addIfAbsent(configCallback);
    }

    public void removeConfigFetchCallback(ICommandCallback<SDKMode> configCallback) {
        configCallbacks.remove(configCallback);
    }

    public SDKMode getSdkMode() {
        return sdkMode;
    }

    public ConfigMode getConfigMode() {
        return configMode;
    }

    /**
     * Returns null before any init, because the context is held by the store.
     */
    public Context getContext() {
        return configDB != null ? configDB.getContext() : null;
    }

    public String getAppID() {
        return getAppIDWithoutVersionSuffix();
    }

    /**
     * Strips everything from the first dot onward, so "myapp.3.1" becomes "myapp". An id without a
     * dot is returned unchanged, and with no store the result is an empty string.
     */
    private String getAppIDWithoutVersionSuffix() {
        String retVal = (configDB != null) ? configDB.getAppId() : "";
        try {
            String strippedAppID = retVal.replaceAll("\\..*$", "");
            retVal = strippedAppID;
        } catch (PatternSyntaxException ex) {
            Logger.e(LOG_TAG, "Error returning appID without version suffix: " + ex.getLocalizedMessage());
        }

        return retVal;
    }

    public String getDeviceID() {
        return IDUtils.getMyDeviceID();
    }

    public String getDeviceType() { return IDUtils.getMyDeviceType(); }

    public boolean isScreen() {
        // Any device type other than "android" counts as a screen.
        return !IDUtils.getMyDeviceType().equals("android");
    }

    public String getSessionID() {
        return IDUtils.getSessionID();
    }

    public AppletConfig getAppletConfig(){
        return configDB.getAppletConfig();
    }

    public boolean isConnectedToLAN() { return IDUtils.isConnectedToLAN();}

    public String getInternalIPV4Address() {
        NetworkUtils networkUtils = mNetworkUtils == null ? new NetworkUtils() : mNetworkUtils;
        return networkUtils.getIPV4Address();
    }

    /**
     * Refuses while a config fetch is running; otherwise it reads from the store, which must
     * exist.
     */
    public String getExternalIPV4Address() throws ConfigDBException {
        if (isInitialising)
            throw new ConfigDBException();

        return configDB.getExternalIPV4Address();
    }

    public String getIPv6Address() throws ConfigDBException {
        if (isInitialising)
            throw new ConfigDBException();

        String ipV6Address = configDB.getIPv6Address();
        // A missing IPv6 address is returned as an empty string, not null.
        if(ipV6Address == null)
            ipV6Address = "";

        return ipV6Address;
    }

    public String getChannelIDWithMD5Hash(String appID, String deviceType, String deviceId)
    {
      return IDUtils.getChannelIDWithMD5Hash(appID, deviceType, deviceId);
    }

    // check whether belsario is active or not!
    public boolean isActiveMode() {
        // Both conditions are needed. If fetchConfigInfo runs again after a success, sdkMode is
        // still ACTIVE during the new fetch, and only isInitialising makes this return false.
        if (sdkMode == SDKMode.INACTIVE || isInitialising) {
            prettyPrint("isActiveMode failed! isInitialising=" + isInitialising);
            return false;
        }

        return true;
    }

    // Channel Config getters
    public ChannelConfig getChannelConfig() throws ConfigDBException {
        // The guarded getters below all follow this pattern: when not active they log and throw
        // ConfigDBException; otherwise they read the store.
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "getChannelConfig failed");
            throw new ConfigDBException();
        }
        else
            return configDB.getChannelKeys();
    }

    public Set<String> getAllowedDeviceSet() throws ConfigDBException {
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "getAllowedDeviceSet failed");
            throw new ConfigDBException();
        }
        else
            return configDB.getAllowedDeviceSet();
    }
    public ScreenDeviceConfig getScreenDeviceConfig(String deviceScheme) throws ConfigDBException {
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "ScreenDeviceConfig failed");
            throw new ConfigDBException();
        }
        else
            return configDB.getScreenDeviceConfig(deviceScheme);
    }

    // Metrics config
    public MetricsConfig getMetricsConfig() throws ConfigDBException {
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "GetMetricsConfig failed");
            throw new ConfigDBException();
        }

        // Wraps the current metrics parameters in a new MetricsConfig on every call.
        return new MetricsConfig(configDB.getMetricsParams());
    }

    /**
     * This function is used to get the config for a feature.
     * Features should always have default config value specified.
     * @param relativeFeaturePath boolean config relative feature path.
     */
    public boolean getFeatureBooleanConfig(String relativeFeaturePath) {
        boolean defaultValue = false;
        return getFeatureBooleanConfig(relativeFeaturePath, defaultValue);
    }

    /**
     * This function is used to get the config for a feature.
     * Features should always have default config value specified.
     * @param relativeFeaturePath boolean config relative feature path.
     * @param defaultValue - default value of the feature config.
     */
    public boolean getFeatureBooleanConfig(String relativeFeaturePath, boolean defaultValue) {
        // Falls back to the caller's default when there is no store, so feature flags can be read
        // before init or after reset without an active SDK.
        return configDB != null ? configDB.getFeatureBooleanConfig(relativeFeaturePath, defaultValue) : defaultValue;
    }

    /**
     * This function is used to get the config for a feature.
     * Features should always have default config value specified.
     * @param relativeFeaturePath integer config relative feature path.
     * @param defaultValue - default value of the feature config.
     */
    public int getFeatureIntegerConfig(String relativeFeaturePath, int defaultValue) {
        return configDB != null ? configDB.getFeatureIntegerConfig(relativeFeaturePath, defaultValue) : defaultValue;
    }

    /**
     * This function is used to get the config for a feature.
     * Features should always have default config value specified.
     * @param relativeFeaturePath JSONObject config relative feature path.
     * @param defaultValue - default value of the feature config.
     */
    public JSONObject getFeatureJSONObjectConfig(String relativeFeaturePath, JSONObject defaultValue) {
        return configDB != null ? configDB.getFeatureJSONObjectConfig(relativeFeaturePath, defaultValue) : defaultValue;
    }

    /**
     * Provides system config from ConfigDB.
     * @return SystemConfig
     */
    public SystemConfig getSystemConfig() throws ConfigDBException {
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "GetSystemConfig failed");
            throw new ConfigDBException();
        }

        return configDB.getSystemConfig();
    }

    /**
     * Provides UI config from ConfigDB.
     * @return UIConfig
     */
    public UIConfig getUIConfig() throws ConfigDBException {
        if (!isActiveMode()) {
            Logger.v(LOG_TAG, "GetUIConfig failed");
            throw new ConfigDBException();
        }

        return configDB.getUIConfig();
    }

    /**
     * True only when a store exists, its test IP collection is non-null, and that collection
     * contains this device's internal IPv4 address.
     */
    public boolean isInTestMode() {
        String ip = getInternalIPV4Address();
        return configDB != null && configDB.getTestIPs() != null && configDB.getTestIPs().contains(ip);
    }

    public SyncChannelConfig getSyncChannelConfig() {
        // The sync channel config comes from a static ConfigDB method. The instance is only
        // checked for presence, and null is returned when there is none.
        if (configDB != null) {
            return ConfigDB.getSyncChannelConfig();
        }
        return null;
    }


    // fetch config once and respond to all waiting callbacks
    public void fetchConfigInfo(ICommandCallback<SDKMode> c) {
        Logger.v(LOG_TAG, "In fetchConfigInfo");

        // The lock makes queuing the callback and checking isInitialising one atomic step, so only
        // the first caller starts a fetch and later callers wait in configCallbacks. Because add
        // is used, passing the same callback twice notifies it twice.
        synchronized (ConfigManager.class) {
            if (c != null)
                configCallbacks.add(c);

            if (!isInitialising) {
                isInitialising = true;

                // Synchronously fetch config, if in cdemo mode
                if(mConfigDemo) {
                    Logger.v(LOG_TAG, "Sending cdemo config");
                    ConfigFetcher.fetch();
                    sdkMode = SDKMode.ACTIVE;
                    onConfigFetchSuccess();
                }
                else {
                    // Asynchronously fetch config from ConfigService in serviceMode
                    ConfigFetcher.fetch(new ICommandCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean res) {
                            // Runs on whichever thread ConfigFetcher calls back on;
                            // onConfigFetchSuccess then drains the queue.
                            configMode = ConfigMode.CONFIG_SERVICE_MODE;
                            sdkMode = SDKMode.ACTIVE;
                            prettyPrint("Finished fetching config data from config service");
                            onConfigFetchSuccess();
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            // Clearing both flags lets a later init or fetchConfigInfo call retry.
                            // The queue is drained so each waiting callback is told of the failure
                            // once.
                            isInitialised = false;
                            isInitialising = false;
                            configMode = ConfigMode.NO_CONFIG_MODE;
                            sdkMode = SDKMode.INACTIVE;

                            for (ICommandCallback<SDKMode> callback : takeCallbacks(configCallbacks))
                                callback.onFailure(error);

                            prettyPrint("Failed fetching config data from config service");
                        }
                    });
                }
            }
        }
    }

    /**
     * The flags are set before the callbacks run, so a callback that calls init sees an
     * initialised manager and gets an immediate answer.
     */
    private void onConfigFetchSuccess() {
        Logger.v(LOG_TAG, "In onConfigFetchSuccess");

        isInitialised = true;
        isInitialising = false;

        for (ICommandCallback<SDKMode> callback : takeCallbacks(configCallbacks))
            callback.onSuccess(sdkMode);
    }

    /**
     * Copies and empties the list under the class lock. Each callback is therefore notified at
     * most once per fetch, and a callback added after the copy stays queued for the next fetch.
     */
    private List<ICommandCallback<SDKMode>> takeCallbacks(List<ICommandCallback<SDKMode>> callbacks) {
        synchronized (ConfigManager.class) {
            List<ICommandCallback<SDKMode>> pending = new ArrayList<>(callbacks);
            callbacks.clear();
            return pending;
        }
    }

    public void fetchExternalIPV4Address(ICommandCallback<SDKMode> c) {

        synchronized (ConfigManager.class) {
            // A lookup is already running, so the callback is queued and answered by that lookup's
            // result.
            if (isFetchingIP) {
                if (c != null)
                    ipV4Callbacks.add(c);
                return;
            }

            isFetchingIP = true;
            if (c != null)
                ipV4Callbacks.add(c);

            // Both handlers clear isFetchingIP before draining, so a request made from inside a
            // callback starts a new lookup. Callers receive the current sdkMode, not the address.
            ConfigFetcher.fetchExternalIPV4Address(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean res) {
                    isFetchingIP = false;
                    for (ICommandCallback<SDKMode> callback : takeCallbacks(ipV4Callbacks))
                        callback.onSuccess(sdkMode);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    isFetchingIP = false;
                    for (ICommandCallback<SDKMode> callback : takeCallbacks(ipV4Callbacks))
                        callback.onFailure(error);
                }
            });
        }
    }

    public void fetchIPv6Address() {
        Logger.v(LOG_TAG, "In Fetch IPv6 Address");

        synchronized (ConfigManager.class) {
            // Only logs the outcome; this method stores nothing and notifies no caller.
            ConfigFetcher.fetchIPv6Address(new ICommandCallback<String>() {
                                                             @Override
                                                             public void onSuccess(String res) {
                                                                 if (res != null)
                                                                     Logger.v(LOG_TAG, "Fetching IPv6 address successful, IPv6 = " + res);
                                                             }

                                                             @Override
                                                             public void onFailure(BelsarioError error) {
                                                                 if (error != null)
                                                                     Logger.v(LOG_TAG, "Fetching IPv6 Address failed with error = " + error.getError());
                                                                 else
                                                                     Logger.v(LOG_TAG, "Fetching IPv6 Address failed with error");
                                                             }
                                                         });
        }
    }

    /**
     * Logs a framed block with the message and both modes, for diagnostics only.
     */
    private void prettyPrint(String msg) {
        Logger.d(LOG_TAG, "----------------------------------------------------");
        Logger.d(LOG_TAG, msg);
        Logger.d(LOG_TAG, "Config API Mode : " + configMode);
        Logger.i(LOG_TAG, "SDK Mode : " + sdkMode);
        Logger.v(LOG_TAG, "Config DB : " + new ConfigDB());
        Logger.d(LOG_TAG, "----------------------------------------------------");
    }
}
