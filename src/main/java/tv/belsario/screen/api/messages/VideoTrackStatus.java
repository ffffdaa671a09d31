/*
 * Pairs the track now in use with the list of tracks that can be chosen. Both are plain references
 * set by the caller, and availableTracks starts out as an empty list.
 */
package tv.belsario.screen.api.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class that represents the current track and the available tracks.
 */
public class VideoTrackStatus {
    private VideoTrackInfo currentTrack;
    private List<VideoTrackInfo> availableTracks = new ArrayList<>();

    public VideoTrackStatus() {}

    public List<VideoTrackInfo> getAvailableTracks() { return availableTracks; }
    public VideoTrackInfo getCurrentTrack() { return currentTrack; }

    public void setAvailableTracks(List<VideoTrackInfo> tracks) {
        this.availableTracks = tracks;
    }

    public void setCurrentTrack(VideoTrackInfo track) {
        this.currentTrack = track;
    }

    /**
     * Locale.US keeps the digits in ASCII. A null list prints 0, and a missing current track
     * prints id -1 and language "none", so a fresh object gives "Available=0 Id=-1 Lang=none".
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "Available=%d Id=%d Lang=%s",
                availableTracks != null ? availableTracks.size() : 0,
                currentTrack != null ? currentTrack.getId() : -1L,
                currentTrack !=null ? currentTrack.getLanguage() : "none");
    }
}
