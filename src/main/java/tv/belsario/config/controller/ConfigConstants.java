package tv.belsario.config.controller;

import tv.belsario.config.api.URLMode;

/**
 * Names and addresses used by the config layer: the config service hosts and paths, and the keys
 * under which config data is kept in shared preferences.
 */
public class ConfigConstants {

    /** Config service host for each URLMode (no host is named by the SDK; these are placeholders). */
    static final String CONFIG_SERVICE_HOST_PRODUCTION = "config.belsario.example";
    static final String CONFIG_SERVICE_HOST_DEVELOPMENT = "config-dev.belsario.example";

    /**
     * Run-time setting: what goes before the host in every config service URL. The default gives
     * "https://host/..."; tests set e.g. "http://127.0.0.1:PORT/belsario/" to reach a local stand-in.
     */
    static final String HOST_PREFIX_PROPERTY = "belsario.configHostPrefix";
    static final String DEFAULT_HOST_PREFIX = "https://";

    static final String CONFIG_PATH = "/v1/config";
    static final String APPLET_CONFIG_PATH = "/v1/applets/";
    static final String IP_ADDRESS_PATH = "/v1/ip";

    private static final String PREFERENCES_KEY_PREFIX = "tv.belsario.config.";

    static String getConfigServiceHost(URLMode urlMode) {
        return urlMode == URLMode.DEVELOPMENT ? CONFIG_SERVICE_HOST_DEVELOPMENT : CONFIG_SERVICE_HOST_PRODUCTION;
    }

    static String getHostPrefix() {
        return System.getProperty(HOST_PREFIX_PROPERTY, DEFAULT_HOST_PREFIX);
    }

    /**
     * The shared preferences key for one piece of config data, e.g. "config_data".
     */
    public static String getPreferencesKey(String key) {
        return PREFERENCES_KEY_PREFIX + key;
    }
}
