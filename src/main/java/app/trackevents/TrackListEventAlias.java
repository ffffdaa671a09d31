/*
 * Names the track-list event type bound to itself and to text tracks.
 */
package app.trackevents;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

public interface TrackListEventAlias extends TrackListEvent<TrackListEventAlias, TextTrack> {
}
