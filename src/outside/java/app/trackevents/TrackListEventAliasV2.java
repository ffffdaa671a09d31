package app.trackevents;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;

/**
 * Second marker alias of TrackListEvent, also with no members.
 */
public interface TrackListEventAliasV2 extends TrackListEvent {
}
