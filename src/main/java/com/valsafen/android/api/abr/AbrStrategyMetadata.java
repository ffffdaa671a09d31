package com.valsafen.android.api.abr;

/**
 * Parameters of an {@link AbrStrategyConfiguration}.
 */
public class AbrStrategyMetadata {

    /** The bitrate, in bits per second, to start from instead of the bandwidth estimate; null for none. */
    private Long bitrate;

    public AbrStrategyMetadata() {
    }

    public AbrStrategyMetadata(Long bitrate) {
        this.bitrate = bitrate;
    }

    public Long getBitrate() {
        return bitrate;
    }

    public void setBitrate(Long bitrate) {
        this.bitrate = bitrate;
    }
}
