/*
 * Self-typed event, with E being this class, that carries one audio MediaTrack for a track-list
 * change. AbstractTrackListEvent stores the track and serves getTrack, and this class only
 * supplies the label used in toString.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class AudioTrackListChangeEvent extends AbstractTrackListEvent<AudioTrackListChangeEvent, MediaTrack<AudioQuality>> implements TrackListEvent<AudioTrackListChangeEvent, MediaTrack<AudioQuality>> {

    /**
     * The track is passed up unchanged. The parent casts it to T, and that cast holds here because
     * this parameter is already declared as MediaTrack<AudioQuality>.
     */
    public AudioTrackListChangeEvent(EventType<AudioTrackListChangeEvent> type, Date timestamp, MediaTrack<AudioQuality> track) {
        super(type, timestamp, track);
    }

    /**
     * The label comes first, then the parent's rendering with its track, then a closing " }".
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("audio.list.TrackListChangeEvent{ "), super.toString(), " }");
    }
}
