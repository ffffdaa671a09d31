package com.valsafen.android.api.source;

/**
 * ABR limits of a {@link SourceDescription}. Read from JSON with Gson.
 */
public class SourceAbrConfiguration {

    /** The highest bitrate, in bits per second, the player may select; null for no cap. */
    private Long maxBitrate;

    public SourceAbrConfiguration() {
    }

    public SourceAbrConfiguration(Long maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public Long getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Long maxBitrate) {
        this.maxBitrate = maxBitrate;
    }
}
