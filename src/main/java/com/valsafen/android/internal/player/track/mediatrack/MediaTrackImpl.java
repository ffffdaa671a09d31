package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.player.track.mediatrack.quality.QualityList;

import java.util.Collections;
import java.util.List;

/**
 * An audio or video track. Enabling it and choosing target qualities go through its
 * {@link Adapter}, which applies them to the player; the active quality is reported back through
 * {@link #activeQualityChanged}.
 */
public class MediaTrackImpl<Q extends Quality> extends EventDispatcher<Event<?>> implements MediaTrack<Q> {

    /**
     * Applies a track's enabled state and target qualities to the player.
     */
    public interface Adapter<Q> {
        boolean isEnabled();

        void setEnabled(boolean enabled);

        void setTargetQualities(List<Q> targetQualities);

        void setTargetQuality(Q quality);
    }

    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String kind;
    private final QualityList<Q> qualities;
    private final Adapter<Q> adapter;
    private QualityList<Q> targetQualities = new QualityList<>(Collections.<Q>emptyList());
    private Q activeQuality;

    public MediaTrackImpl(String id, int uid, String label, String language, String kind, List<? extends Q> qualities, Adapter<Q> adapter) {
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
        this.kind = kind;
        this.qualities = new QualityList<>(qualities);
        this.adapter = adapter;
    }

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * "main" or "alternative".
     */
    public String getKind() {
        return kind;
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    /**
     * Enabling or disabling goes to the player and is reported with a change event. Setting the
     * current state again does nothing.
     */
    public void setEnabled(boolean enabled) {
        if (adapter.isEnabled() == enabled) {
            return;
        }
        adapter.setEnabled(enabled);
        dispatchChange();
    }

    public QualityList<Q> getQualities() {
        return qualities;
    }

    public QualityList<Q> getTargetQualities() {
        return targetQualities;
    }

    /**
     * The targets are stored before the adapter is told, because the adapter reads them back from
     * this track.
     */
    public void setTargetQualities(List<Q> targetQualities) {
        this.targetQualities = new QualityList<>(targetQualities);
        adapter.setTargetQualities(this.targetQualities.asList());
        dispatchTargetQualitiesChanged();
    }

    public void setTargetQuality(Q quality) {
        this.targetQualities = new QualityList<>(quality == null ? Collections.<Q>emptyList() : Collections.singletonList(quality));
        adapter.setTargetQuality(quality);
        dispatchTargetQualitiesChanged();
    }

    public Q getActiveQuality() {
        return activeQuality;
    }

    /**
     * Called by the adapter when the player starts rendering another quality of this track.
     */
    public void activeQualityChanged(Q quality) {
        activeQuality = quality;
        dispatchActiveQualityChanged(quality);
    }

    protected void dispatchChange() {
    }

    protected void dispatchActiveQualityChanged(Q quality) {
    }

    protected void dispatchTargetQualitiesChanged() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", uid=" + uid + ", label=" + label + ", language=" + language + ", kind=" + kind + "}";
    }
}
