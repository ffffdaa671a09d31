package tv.belsario.config.api;

/**
 * Where the current config came from.
 */
public enum ConfigMode {
    CONFIG_SERVICE_MODE,
    NO_CONFIG_MODE
}
