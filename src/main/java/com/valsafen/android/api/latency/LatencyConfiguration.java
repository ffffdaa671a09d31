package com.valsafen.android.api.latency;

/**
 * How far behind the live point a live stream plays, in seconds, and how fast the player may
 * change speed to stay there. Read from JSON with Gson.
 */
public class LatencyConfiguration {

    /** The smallest offset from the live point. */
    private double minimumOffset;
    /** The largest offset from the live point. */
    private double maximumOffset;
    /** The offset the player aims for. */
    private double targetOffset;
    /** The slowest playback rate used to catch up. */
    private double minimumPlaybackRate;
    /** The fastest playback rate used to catch up. */
    private double maximumPlaybackRate;

    public LatencyConfiguration(double minimumOffset, double maximumOffset, double targetOffset, double minimumPlaybackRate, double maximumPlaybackRate) {
        this.minimumOffset = minimumOffset;
        this.maximumOffset = maximumOffset;
        this.targetOffset = targetOffset;
        this.minimumPlaybackRate = minimumPlaybackRate;
        this.maximumPlaybackRate = maximumPlaybackRate;
    }

    public double getMinimumOffset() {
        return minimumOffset;
    }

    public double getMaximumOffset() {
        return maximumOffset;
    }

    public double getTargetOffset() {
        return targetOffset;
    }

    public double getMinimumPlaybackRate() {
        return minimumPlaybackRate;
    }

    public double getMaximumPlaybackRate() {
        return maximumPlaybackRate;
    }
}
