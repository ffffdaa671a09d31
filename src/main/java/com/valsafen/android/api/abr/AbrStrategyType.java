package com.valsafen.android.api.abr;

/**
 * The ABR strategies for the start of playback.
 */
public enum AbrStrategyType {
    /** Start with a low quality, to start playing quickly. */
    PERFORMANCE,
    /** Start with the quality the bandwidth estimate allows. */
    BANDWIDTH
}
