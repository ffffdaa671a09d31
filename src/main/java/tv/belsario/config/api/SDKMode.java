/*
 * Two-state switch for the SDK: ACTIVE or INACTIVE.
 */
package tv.belsario.config.api;

public enum SDKMode
{
    ACTIVE,
    INACTIVE;
}
