package app.config;

/**
 * isActiveMode tests only INACTIVE, so any other value counts as active.
 */
public enum SdkMode
{
    ACTIVE,
    INACTIVE;
}
