package com.valsafen.android.api.source.drm;

import java.util.Map;

/**
 * The DRM configuration of a {@link com.valsafen.android.api.source.TypedSource}: one configuration per
 * key system, plus the integration that handles licence requests. Read from JSON with Gson.
 */
public class DRMConfiguration {

    /** The Widevine configuration, or null. */
    private KeySystemConfiguration widevine;
    /** The PlayReady configuration, or null. */
    private KeySystemConfiguration playready;
    /** The ClearKey configuration, or null. */
    private ClearkeyKeySystemConfiguration clearkey;
    /** The integration that handles licence requests, or null for plain requests. */
    private DRMIntegrationId integration;
    /** The id of a registered integration, when integration is CUSTOM. */
    private String customIntegrationId;
    /** Query parameters added to every licence request, or null. */
    private Map<String, String> queryParameters;

    public DRMConfiguration() {
    }

    public KeySystemConfiguration getWidevine() {
        return widevine;
    }

    public void setWidevine(KeySystemConfiguration widevine) {
        this.widevine = widevine;
    }

    public KeySystemConfiguration getPlayready() {
        return playready;
    }

    public void setPlayready(KeySystemConfiguration playready) {
        this.playready = playready;
    }

    public ClearkeyKeySystemConfiguration getClearkey() {
        return clearkey;
    }

    public void setClearkey(ClearkeyKeySystemConfiguration clearkey) {
        this.clearkey = clearkey;
    }

    public DRMIntegrationId getIntegration() {
        return integration;
    }

    public void setIntegration(DRMIntegrationId integration) {
        this.integration = integration;
    }

    public String getCustomIntegrationId() {
        return customIntegrationId;
    }

    public void setCustomIntegrationId(String customIntegrationId) {
        this.customIntegrationId = customIntegrationId;
    }

    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }
}
