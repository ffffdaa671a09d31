package tv.belsario.config.api;

/**
 * Which config service backend the SDK talks to.
 */
public enum URLMode {
    PRODUCTION,
    DEVELOPMENT
}
