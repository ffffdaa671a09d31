package com.valsafen.android.internal.player.track.texttrack;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.track.texttrack.TextTrackAddCueEvent;
import com.valsafen.android.internal.event.track.texttrack.TextTrackChangeEvent;
import com.valsafen.android.internal.event.track.texttrack.TextTrackCueChangeEvent;
import com.valsafen.android.internal.event.track.texttrack.TextTrackRemoveCueEvent;
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue;
import com.valsafen.android.internal.player.track.texttrack.cue.list.CueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A text track and its cues. The mode lives in the track's {@link Adapter}, which applies it to the
 * player. Cue additions and removals are dispatched as ADDCUE and REMOVECUE, changes of the active
 * cues (see CueUpdater) as CUECHANGE, and changes of the track as CHANGE.
 */
public class TextTrackImpl extends EventDispatcher<Event<?>> implements TextTrack {

    /**
     * Holds a text track's mode and applies it to the player.
     */
    public interface Adapter {
        TextTrackMode getMode();

        void setMode(TextTrackMode mode);
    }

    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String kind;
    private final String subType;
    private final TextTrackType type;
    private final String source;
    private final boolean forced;
    private final Adapter adapter;
    private final CueList cues = new CueList();
    private List<TextCue> activeCues = Collections.emptyList();
    private TextTrackReadyState readyState;

    public TextTrackImpl(String id, int uid, String label, String language, String kind, String subType, TextTrackReadyState readyState, TextTrackType type, String source, boolean forced, Adapter adapter) {
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
        this.kind = kind;
        this.subType = subType;
        this.readyState = readyState;
        this.type = type;
        this.source = source;
        this.forced = forced;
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

    public String getKind() {
        return kind;
    }

    /**
     * A finer kind, e.g. "thumbnails"; empty when there is none.
     */
    public String getSubType() {
        return subType;
    }

    @Override
    public TextTrackType getType() {
        return type;
    }

    /**
     * The URL of a side-loaded track, or null.
     */
    public String getSource() {
        return source;
    }

    public boolean isForced() {
        return forced;
    }

    @Override
    public TextTrackMode getMode() {
        return adapter.getMode();
    }

    @Override
    public void setMode(TextTrackMode mode) {
        adapter.setMode(mode);
    }

    public TextTrackReadyState getReadyState() {
        return readyState;
    }

    public void setReadyState(TextTrackReadyState readyState) {
        this.readyState = readyState;
    }

    /**
     * Reports a change of this track, e.g. of its mode, to its listeners.
     */
    public void change() {
        dispatchEvent(new TextTrackChangeEvent(new Date(), this));
    }

    public CueList getCues() {
        return cues;
    }

    /**
     * The cues active at the current time, as last computed by CueUpdater.
     */
    public List<TextCue> getActiveCues() {
        return activeCues;
    }

    /**
     * Replaces the active cues and dispatches CUECHANGE when they differ from the current ones.
     */
    public void updateActiveCues(List<TextCue> newActiveCues) {
        if (activeCues.equals(newActiveCues)) {
            return;
        }
        activeCues = Collections.unmodifiableList(new ArrayList<>(newActiveCues));
        dispatchEvent(new TextTrackCueChangeEvent(TextTrackEventTypes.CUECHANGE, new Date(), this));
    }

    /**
     * Adds the cue in time order. A cue that is already in this track is not added again.
     */
    public void addCue(TextCue cue) {
        if (cues.add(cue) < 0) {
            return;
        }
        cue.setTrack(this);
        dispatchEvent(new TextTrackAddCueEvent(new Date(), cue));
    }

    public void addCues(List<? extends TextCue> newCues) {
        cues.beforeBulkAdd(newCues.size());
        for (TextCue cue : newCues) {
            addCue(cue);
        }
    }

    public void removeCue(TextCue cue) {
        if (cues.remove(cue) < 0) {
            return;
        }
        cue.setTrack(null);
        if (activeCues.contains(cue)) {
            List<TextCue> remaining = new ArrayList<>(activeCues);
            remaining.remove(cue);
            updateActiveCues(remaining);
        }
        dispatchEvent(new TextTrackRemoveCueEvent(new Date(), cue));
    }

    public void removeAllCues() {
        for (TextCue cue : new ArrayList<>(cues.asList())) {
            removeCue(cue);
        }
    }

    /**
     * Removes every cue that ended before the given time, in seconds.
     */
    public void removeCuesBefore(double minimumEndTime) {
        for (TextCue cue : new ArrayList<>(cues.asList())) {
            if (cue.getEndTime() < minimumEndTime) {
                removeCue(cue);
            }
        }
    }

    @Override
    public String toString() {
        return "TextTrack{id=" + id + ", uid=" + uid + ", label=" + label + ", language=" + language + ", kind=" + kind + ", type=" + type + "}";
    }
}
