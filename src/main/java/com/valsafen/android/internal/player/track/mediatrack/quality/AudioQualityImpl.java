/*
 * Holds the values of one audio rendition in mutable fields. The constructor fixes the uid and
 * hands every other value to update(), so creating a quality and refreshing it later set the same
 * fields in the same way.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * One audio rendition. Its uid stays fixed; the other values follow the format through update().
 */
public class AudioQualityImpl implements AudioQuality {

    /**
     * Set once in the constructor and never touched by update(), so it keeps identifying the
     * quality however its format values change.
     */
    private final int uid;
    private String id;
    private String name;
    private long averageBandwidth;
    private String codecs;
    private long bandwidth;
    private long peakBandwidth;

    public AudioQualityImpl(String id, int uid, String name, long averageBandwidth, String codecs, long bandwidth, long peakBandwidth) {
        this.uid = uid;
        update(id, name, averageBandwidth, codecs, bandwidth, peakBandwidth);
    }

    /**
     * Overwrites all six values at once, so a value that should stay the same must be passed again
     * as it was.
     */
    public void update(String id, String name, long averageBandwidth, String codecs, long bandwidth, long peakBandwidth) {
        this.id = id;
        this.name = name;
        this.averageBandwidth = averageBandwidth;
        this.codecs = codecs;
        this.bandwidth = bandwidth;
        this.peakBandwidth = peakBandwidth;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public long getAverageBandwidth() {
        return averageBandwidth;
    }

    public String getCodecs() {
        return codecs;
    }

    public long getBandwidth() {
        return bandwidth;
    }

    public long getPeakBandwidth() {
        return peakBandwidth;
    }

    @Override
    public String toString() {
        // averageBandwidth and peakBandwidth are not printed.
        return "AudioQuality{id=" + id + ", uid=" + uid + ", name=" + name + ", bandwidth=" + bandwidth + ", codecs=" + codecs + "}";
    }
}
