package com.valsafen.android.api.source;

import com.google.gson.annotations.SerializedName;
import com.valsafen.android.api.player.track.texttrack.TextTrackKind;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;

/**
 * A side-loaded text track of a {@link SourceDescription}. Read from JSON with Gson.
 */
public class TextTrackDescription {

    /** The URL of the text track file. */
    private String src;
    /** The language of the track, or null. */
    private String srclang;
    /** The label of the track, or null. */
    private String label;
    /** What the track is for, or null to derive it from the file. */
    private TextTrackKind kind;
    /** The file format, or null to derive it from the file. */
    private TextTrackType format;
    /** Whether the track is selected by default. */
    @SerializedName("default")
    private boolean isDefault;

    public TextTrackDescription() {
    }

    public TextTrackDescription(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrclang() {
        return srclang;
    }

    public void setSrclang(String srclang) {
        this.srclang = srclang;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TextTrackKind getKind() {
        return kind;
    }

    public void setKind(TextTrackKind kind) {
        this.kind = kind;
    }

    public TextTrackType getFormat() {
        return format;
    }

    public void setFormat(TextTrackType format) {
        this.format = format;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
