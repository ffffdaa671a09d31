/*
 * A second, separate name for the same track-list event binding over text tracks.
 */
package app.trackevents;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

public interface TrackListEventAliasV2 extends TrackListEvent<TrackListEventAliasV2, TextTrack> {
}
