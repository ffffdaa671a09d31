package com.valsafen.android.internal.event.track.mediatrack.video;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * A change of a video track's active quality.
 */
public interface VideoQualityEvent extends Event<VideoQualityEvent> {
    VideoQuality getQuality();
}
