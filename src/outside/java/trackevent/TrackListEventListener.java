package trackevent;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;

/**
 * Adds no members, so the TrackListEvent contract applies unchanged.
 */
public interface TrackListEventListener extends TrackListEvent {
}
