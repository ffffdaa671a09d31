/*
 * Specialises the generic media track for audio by filling in two of its three event hooks.
 * Enabling or disabling the track and a new active quality reach listeners as audio events.
 * Setting target qualities dispatches nothing here, because the base hook for them is empty and
 * this class leaves it as it is.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.track.TrackEventTypes;
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioQualityChangedEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.AudioTrackChangeEvent;

import java.util.Date;
import java.util.List;

/**
 * An audio track. It dispatches its change and active quality events under the audio types.
 */
public class MediaTrackImpl2 extends MediaTrackImpl<AudioQuality> {

    public MediaTrackImpl2(String id, int uid, String label, String language, String kind, List<? extends AudioQuality> qualities, Adapter<AudioQuality> adapter) {
        super(id, uid, label, language, kind, qualities, adapter);
    }

    @Override
    protected void dispatchChange() {
        dispatchEvent(new AudioTrackChangeEvent(new Date(), this));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void dispatchActiveQualityChanged(AudioQuality quality) {
        dispatchEvent(new AudioQualityChangedEvent(TrackEventTypes.AUDIO_ACTIVEQUALITYCHANGED, new Date(), quality));
    }
}
