package com.valsafen.android.api.source;

import com.valsafen.android.api.cmcd.CMCDTransmissionMode;
import com.valsafen.android.api.latency.LatencyConfiguration;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import java.util.Map;

/**
 * One source of a {@link SourceDescription}: where the media is, its type and how to load it. Subclassed
 * by the sources of specific integrations. Read from JSON with Gson.
 */
public class TypedSource {

    /** The URL of the manifest or media file. */
    private String src;
    /** The source type; null means it is guessed from the URL. */
    private SourceType type;
    /** The DRM configuration, or null for clear content. */
    private DRMConfiguration drm;
    /** Extra HTTP headers for every media request, or null. */
    private Map<String, String> headers;
    /** Live latency targets, or null for the defaults. */
    private LatencyConfiguration latencyConfiguration;
    /** The live offset in seconds, used when no latency configuration is given. */
    private Double liveOffset;
    /** Whether HLS EXT-X-DATERANGE tags are exposed as a metadata text track. */
    private boolean hlsDateRange;
    /** How CMCD data is sent with requests, or null for not at all. */
    private CMCDTransmissionMode cmcdTransmissionMode;

    public TypedSource() {
    }

    public TypedSource(String src) {
        this.src = src;
    }

    public TypedSource(String src, SourceType type) {
        this.src = src;
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public SourceType getType() {
        return type;
    }

    public void setType(SourceType type) {
        this.type = type;
    }

    public DRMConfiguration getDrm() {
        return drm;
    }

    public void setDrm(DRMConfiguration drm) {
        this.drm = drm;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public LatencyConfiguration getLatencyConfiguration() {
        return latencyConfiguration;
    }

    public void setLatencyConfiguration(LatencyConfiguration latencyConfiguration) {
        this.latencyConfiguration = latencyConfiguration;
    }

    public Double getLiveOffset() {
        return liveOffset;
    }

    public void setLiveOffset(Double liveOffset) {
        this.liveOffset = liveOffset;
    }

    public boolean isHlsDateRange() {
        return hlsDateRange;
    }

    public void setHlsDateRange(boolean hlsDateRange) {
        this.hlsDateRange = hlsDateRange;
    }

    public CMCDTransmissionMode getCmcdTransmissionMode() {
        return cmcdTransmissionMode;
    }

    public void setCmcdTransmissionMode(CMCDTransmissionMode cmcdTransmissionMode) {
        this.cmcdTransmissionMode = cmcdTransmissionMode;
    }
}
