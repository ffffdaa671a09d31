package com.valsafen.android.api.source;

import com.google.gson.annotations.SerializedName;

/**
 * The type of a {@link TypedSource}. In JSON a type is written as its MIME type.
 */
public enum SourceType {
    @SerializedName("application/dash+xml")
    DASH("application/dash+xml"),
    @SerializedName("application/x-mpegurl")
    HLS("application/x-mpegurl"),
    @SerializedName("application/vnd.apple.mpegurl")
    HLSX("application/vnd.apple.mpegurl"),
    @SerializedName("video/mp4")
    MP4("video/mp4"),
    @SerializedName("audio/aac")
    AAC("audio/aac"),
    @SerializedName("video/x-matroska")
    MKV("video/x-matroska"),
    @SerializedName("audio/mpeg")
    MP3("audio/mpeg"),
    @SerializedName("audio/mp4")
    M4A("audio/mp4"),
    @SerializedName("audio/wav")
    WAV("audio/wav"),
    @SerializedName("application/vnd.theo.hesp+json")
    HESP("application/vnd.theo.hesp+json"),
    @SerializedName("millicast")
    MILLICAST("millicast"),
    @SerializedName("theolive")
    THEOLIVE("theolive");

    private final String mimeType;

    SourceType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The MIME type that stands for this type in a source description.
     */
    public String getMimeType() {
        return mimeType;
    }
}
