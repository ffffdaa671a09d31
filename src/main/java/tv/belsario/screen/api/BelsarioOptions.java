package tv.belsario.screen.api;

import org.json.JSONObject;

/**
 * Configuration options for Belsario SDK.
 * <p>
 * Example of how to instantiate for enabling logging
 *
 * <br>
 *
 * <code>BelsarioOptions options = new BelsarioOptions.Builder()<br>
 *             .setLoggingPreference(BelsarioOptions.LoggingPreference.ENABLE_INFO_LEVEL)<br>
 *             .build();
 * </code>
 * </p>
 *
 * Example of how to instantiate for supplying custom metrics attributes
 *
 * <br>
 *
 * <code>BelsarioOptions options = new BelsarioOptions.Builder()<br>
 *             .setCustomMetricsAttributes(customMetricsAttributes)<br>
 *             .build();
 * </code>
 */
public final class BelsarioOptions {
    /**
     * Logging preferences for SDK
     */
    public enum LoggingPreference {
        /**
         * Disables SDK logging completely.
         */
        DISABLE,

        /**
         * Enables logging for information levels and above.
         */
        ENABLE_INFO_LEVEL,

        /**
         * Enables logging for all levels.
         */
        ENABLE_VERBOSE_LEVEL
    }

    /**
     * True by default. Set by Builder.enableProduction and the deprecated setters.
     */
    @Deprecated
    private boolean production;

    /**
     * True by default. The deprecated init overloads pass false unless asked otherwise.
     */
    @Deprecated
    private boolean deviceIPSyncChannel;

    /**
     * Null means no custom attributes. More can be added later through
     * Belsario.addCustomEventAttributes.
     */
    private JSONObject customMetricsAttributes;

    private boolean initInBackground;

    /**
     * Belsario.init may overwrite this with a preference chosen through Belsario.enableLogging and
     * related methods.
     */
    private LoggingPreference loggingPreference;

    /**
     * Null means no proxy host.
     */
    private String configServiceProxyHost;

    /**
     * Hostname of the config service proxy server, or null if none was set
     *
     */
    public String getConfigServiceProxyHost() {
        return configServiceProxyHost;
    }

    /**
     * Builder for {@link BelsarioOptions} class
     */
    public static class Builder {
        /**
         * The builder mutates one instance and build returns that same object every time. Setters
         * called after build also change options already returned.
         */
        private BelsarioOptions options;

        public Builder() {
            this.options = new BelsarioOptions();
        }

        /**
         * Builds {@link BelsarioOptions} class with specified parameters
         *
         * @return Instance of {@link BelsarioOptions} class
         */
        public BelsarioOptions build() {
            return options;
        }

        /**
         * Used to set the hostname of a config service proxy server
         *
         * @param configServiceProxyHost
         */
        public Builder setConfigServiceProxyHost(String configServiceProxyHost) {
            this.options.configServiceProxyHost = configServiceProxyHost;
            return this;
        }

        /**
         * Used to add custom attributes to analytics calls.
         * Attributes can be added once within this method or can be added and updated during app
         * session with
         * {@link Belsario#addCustomEventAttributes(JSONObject)}
         *
         * @param customMetricsAttributes A collection of custom attributes to be added to
         * analytics calls
         */
        public Builder setCustomMetricsAttributes(JSONObject customMetricsAttributes) {
            this.options.customMetricsAttributes = customMetricsAttributes;
            return this;
        }

        /**
         * Specify the logging preference for the SDK
         * If no preference is specified, logging will not be enabled
         *
         * @param loggingPreference logging preference for sdk
         * @return Instance of {@link Builder} class
         */
        public Builder setLoggingPreference(LoggingPreference loggingPreference) {
            this.options.loggingPreference = loggingPreference;
            return this;
        }

        /**
         * Specify whether to initialise the sdk in background
         *
         * @param initInBackground true, if initialization should be done in background
         * @return Instance of {@link Builder} class
         */
        public Builder setShouldInitInBackground(boolean initInBackground) {
            this.options.initInBackground = initInBackground;
            return this;
        }

        /**
         * Defines whether to point to a backend server meant for production use
         *
         * @param production true, if backend server is meant for production use
         * @return Instance of {@link Builder} class
         */
        public Builder enableProduction(boolean production) {
            this.options.production = production;
            return this;
        }

        /**
         * Defines whether the sender connects via internal WiFI address or via a cloud relay
         *
         * @param useDeviceIPSyncChannel true, if the device IP sync channel should be used
         * @return Instance of {@link Builder} class
         */
        public Builder setUseDeviceIPSyncChannel(boolean useDeviceIPSyncChannel) {
            this.options.deviceIPSyncChannel = useDeviceIPSyncChannel;
            return this;
        }
    }

    /**
     * Defaults: production and device IP sync on, foreground init, logging disabled, no proxy
     * host.
     */
    private BelsarioOptions() {
        production = true;
        deviceIPSyncChannel = true;

        initInBackground = false;
        loggingPreference = LoggingPreference.DISABLE;
        configServiceProxyHost = null;
    }

    /**
     * The object stays mutable after build.
     */
    @Deprecated
    public void enableProduction(boolean production) {
        this.production = production;
    }

    /**
     * Get custom attributes for analytics.
     * Defaults to null
     *
     * @return A collection of custom attributes added for analytics calls
     * @see JSONObject
     */
    public JSONObject getCustomMetricsAttributes() {
        return customMetricsAttributes;
    }

    /**
     * Get logging preference set for the SDK
     * If no preference is set, this defaults to
     * {@link LoggingPreference#DISABLE}
     *
     * @return Logging preference for the sdk
     */
    public LoggingPreference getLoggingPreference() {
        return loggingPreference;
    }

    @Deprecated
    public void setCustomMetricsAttributes(JSONObject customMetricsAttributes) {
        this.customMetricsAttributes = customMetricsAttributes;
    }

    @Deprecated
    public void setIsProduction(boolean production) {
        this.production = production;
    }

    @Deprecated
    public void setUseDeviceIPSyncChannel(boolean useDeviceIPSyncChannel) {
        this.deviceIPSyncChannel = useDeviceIPSyncChannel;
    }

    /**
     * Check if sdk initialization is done in the background for this config
     *
     * @return true if sdk initialization is done in the background. Default value is false.
     */
    public boolean shouldInitInBackground() {
        return initInBackground;
    }

    /**
     * Set the logging preference for the SDK
     *
     * @exclude
     */
    void setLoggingPreference2(LoggingPreference loggingPreference) {
        // Package-private, so only code in this package such as Belsario.init can override the
        // logging preference after build.
        this.loggingPreference = loggingPreference;
    }

    /**
     * Check if the backend server for this config is production
     *
     * @exclude
     */
    public boolean isProduction() {
        return production;
    }

    /**
     * Check if sender connects via internal WiFI address or via a cloud relay for this config
     *
     * @exclude
     */
    public boolean useDeviceIPSyncChannel() {
        return deviceIPSyncChannel;
    }

    /**
     * toString() for this class
     *
     * @return A string containing values of all parameters for this config
     * @exclude
     */
    @Override
    public String toString() {
        // Prints the custom attributes JSON in full.
        return "BelsarioOptions{" +
                "isProduction=" + production +
                ", useDeviceIPSyncChannel=" + deviceIPSyncChannel +
                ", customMetricsAttributes=" + customMetricsAttributes +
                ", loggingPreference=" + loggingPreference +
                ", shouldInitInBackground=" + initInBackground +
                ", configServiceProxyHost='" + configServiceProxyHost + '\'' +
                '}';
    }

}
