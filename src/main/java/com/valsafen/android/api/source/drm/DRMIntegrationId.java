package com.valsafen.android.api.source.drm;

/**
 * The integrations that can handle the licence requests of a {@link DRMConfiguration}.
 */
public enum DRMIntegrationId {
    CUSTOM("custom"),
    XSTREAM("xstream");

    private final String integrationId;

    DRMIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    /**
     * The id under which the integration's factories are registered.
     */
    public String getIntegrationId() {
        return integrationId;
    }
}
