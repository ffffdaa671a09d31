/*
 * Event announcing one audio MediaTrack, typed against AudioListEvent so it goes to listeners
 * registered for that type. AbstractTrackListEvent stores the track and serves getTrack, so this
 * class only adds its own label.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.util.EventStringBuilder;

import java.util.Date;

public class AudioAddTrackEvent extends AbstractTrackListEvent<AudioListEvent, MediaTrack<AudioQuality>> implements AudioListEvent {

    public AudioAddTrackEvent(EventType<AudioListEvent> type, Date timestamp, MediaTrack<AudioQuality> track) {
        super(type, timestamp, track);
    }

    /**
     * Puts the audio list add label in front of the parent's rendering, so log lines can tell this
     * event apart from the text and video add events.
     */
    @Override
    public String toString() {
        return EventStringBuilder.build(new StringBuilder("audio.list.AddTrackEvent{ "), super.toString(), " }");
    }
}
