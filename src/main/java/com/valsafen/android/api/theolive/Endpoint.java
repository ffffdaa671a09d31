package com.valsafen.android.api.theolive;

/**
 * One endpoint of a THEOlive channel: where it serves the stream, and how it ranks among the
 * others. Read from JSON with Gson.
 */
public class Endpoint {

    /** Endpoints with a lower priority are tried first. */
    private int priority;
    /** Among endpoints of one priority, the chance of being picked. */
    private int weight;
    /** The HLS URL, or null. */
    private String hlsSrc;
    /** The Millicast stream, or null. */
    private String millicastSrc;
    /** The HESP URL, or null. */
    private String hespSrc;

    public Endpoint(int priority, int weight, String hlsSrc, String millicastSrc, String hespSrc) {
        this.priority = priority;
        this.weight = weight;
        this.hlsSrc = hlsSrc;
        this.millicastSrc = millicastSrc;
        this.hespSrc = hespSrc;
    }

    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public String getHlsSrc() {
        return hlsSrc;
    }

    public String getMillicastSrc() {
        return millicastSrc;
    }

    public String getHespSrc() {
        return hespSrc;
    }
}
