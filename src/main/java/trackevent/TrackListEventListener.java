/*
 * Listener type that binds TrackListEvent's parameters to itself and to MediaTrack of
 * VideoQuality, and adds no methods.
 */
package trackevent;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

public interface TrackListEventListener extends TrackListEvent<TrackListEventListener, MediaTrack<VideoQuality>> {
}
