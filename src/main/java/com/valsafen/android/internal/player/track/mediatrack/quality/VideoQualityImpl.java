/*
 * Holds the values of one video rendition. The constructor fixes uid and firstFrame and hands the
 * remaining seven values to update(), so creation and a later refresh set those fields the same
 * way.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * One video rendition. Its uid and first frame stay fixed; the other values follow the format
 * through update().
 */
public class VideoQualityImpl implements VideoQuality {

    private final int uid;
    /**
     * Final and outside update(), so a refresh from a new format cannot move it.
     */
    private final double firstFrame;
    private String id;
    private String name;
    /**
     * An int here, while the audio quality keeps its bandwidths as longs.
     */
    private int bandwidth;
    private String codecs;
    private int width;
    private int height;
    private double frameRate;

    public VideoQualityImpl(String id, int uid, String name, int bandwidth, String codecs, int width, int height, double frameRate, double firstFrame) {
        this.uid = uid;
        this.firstFrame = firstFrame;
        update(id, name, bandwidth, codecs, width, height, frameRate);
    }

    /**
     * Replaces all seven values together; a caller that wants to change only one must pass the
     * others as they are.
     */
    public void update(String id, String name, int bandwidth, String codecs, int width, int height, double frameRate) {
        this.id = id;
        this.name = name;
        this.bandwidth = bandwidth;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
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

    public int getBandwidth() {
        return bandwidth;
    }

    public String getCodecs() {
        return codecs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public double getFirstFrame() {
        return firstFrame;
    }

    @Override
    public String toString() {
        // Prints the size as width x height, e.g. 1280x720 for a width of 1280 and a height of
        // 720; codecs is not printed.
        return "VideoQuality{id=" + id + ", uid=" + uid + ", name=" + name + ", bandwidth=" + bandwidth + ", " + width + "x" + height + ", frameRate=" + frameRate + "}";
    }
}
