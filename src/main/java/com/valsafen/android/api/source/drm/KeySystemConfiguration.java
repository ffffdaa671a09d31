package com.valsafen.android.api.source.drm;

import java.util.Collections;
import java.util.Map;

/**
 * The configuration of one DRM key system. Read from JSON with Gson.
 */
public class KeySystemConfiguration {

    /** The licence server URL, or null to use the one in the content. */
    private String licenseAcquisitionURL;
    /** Whether the licence is temporary or persistent; null means temporary. */
    private LicenseType licenseType;
    /** Extra HTTP headers of licence requests. */
    private Map<String, String> headers;
    /** Extra query parameters of licence requests. */
    private Map<String, String> queryParameters;

    public KeySystemConfiguration() {
    }

    public KeySystemConfiguration(String licenseAcquisitionURL) {
        this.licenseAcquisitionURL = licenseAcquisitionURL;
    }

    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }

    public void setLicenseAcquisitionURL(String licenseAcquisitionURL) {
        this.licenseAcquisitionURL = licenseAcquisitionURL;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Never null: absent headers read as none.
     */
    public Map<String, String> getHeaders() {
        return headers != null ? headers : Collections.emptyMap();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Never null: absent query parameters read as none.
     */
    public Map<String, String> getQueryParameters() {
        return queryParameters != null ? queryParameters : Collections.emptyMap();
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }}
