package com.valsafen.android.api.source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a player should play: one or more typed sources (the first one is loaded), side-loaded
 * text tracks and ABR limits. Read from and written to JSON with Gson, so it keeps plain fields.
 */
public class SourceDescription {

    /** The sources; the player loads the first one. */
    private List<TypedSource> sources;
    /** Side-loaded text tracks, added to the source's own tracks. */
    private List<TextTrackDescription> textTracks;
    /** ABR limits for this source, or null for none. */
    private SourceAbrConfiguration abr;

    public SourceDescription(List<TypedSource> sources) {
        this.sources = sources;
    }

    /**
     * A description of one typed source.
     */
    public SourceDescription(TypedSource source) {
        this.sources = new ArrayList<>(Collections.singletonList(source));
    }

    /**
     * Never null: a description read from JSON without sources has none.
     */
    public List<TypedSource> getSources() {
        return sources != null ? sources : Collections.emptyList();
    }

    public void setSources(List<TypedSource> sources) {
        this.sources = sources;
    }

    /**
     * Never null: a description read from JSON without text tracks has none.
     */
    public List<TextTrackDescription> getTextTracks() {
        return textTracks != null ? textTracks : Collections.emptyList();
    }

    public void setTextTracks(List<TextTrackDescription> textTracks) {
        this.textTracks = textTracks;
    }

    public SourceAbrConfiguration getAbr() {
        return abr;
    }

    public void setAbr(SourceAbrConfiguration abr) {
        this.abr = abr;
    }
}
