/*
 * Holds the list of available text tracks and the current one, either set in code or read from
 * JSON. The parser reads "currentTextTrack" and "availableTextTracks" into SyncTextTrack objects.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncTextTrackStatus {

    private List<SyncTextTrack> availableTracks = new ArrayList<>();
    private SyncTextTrack currentTextTrack;

    public SyncTextTrackStatus() {
    }

    public SyncTextTrackStatus(JSONObject jsonObject) {
        this();
        deserialize(jsonObject);
    }

    private void deserialize(JSONObject json) {
        // Nothing is read unless "currentTextTrack" is present, not even the track list;
        // {"availableTextTracks":[...]} alone yields an empty list.
        if (json == null || !json.has("currentTextTrack")) {
            return;
        }

        if(json.optJSONObject("currentTextTrack") != null) {
            JSONObject jsonCurrentTrack = json.optJSONObject("currentTextTrack");
            // An empty object, or a value that is not an object, leaves currentTextTrack null.
            if (jsonCurrentTrack != null && jsonCurrentTrack.length() > 0) {
                currentTextTrack = new SyncTextTrack(json.optJSONObject("currentTextTrack"));
            }
        }

        if (json.optJSONArray("availableTextTracks") != null) {
            JSONArray jsonAvailableTracks = json.optJSONArray("availableTextTracks");
            if (jsonAvailableTracks != null) {
                for (int i = 0; i < jsonAvailableTracks.length(); i++) {
                    // optJSONObject gives null for elements that are not objects, which become
                    // tracks with id -1 and a null language, so each array element adds exactly
                    // one entry.
                    this.availableTracks.add(new SyncTextTrack(jsonAvailableTracks.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * Also true when the only entries are placeholder tracks parsed from elements that are not
     * objects.
     */
    public boolean areTracksAvailable() {
        return !availableTracks.isEmpty();
    }

    public void setCurrentTextTrack(SyncTextTrack currentTextTrack) {
        this.currentTextTrack = currentTextTrack;
    }

    public SyncTextTrack getCurrentTextTrack() {
        return currentTextTrack;
    }

    public List<SyncTextTrack> getAvailableTracks() {
        // Returns the internal list itself, so changes made by the caller change this status.
        return availableTracks;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when there is no current track.
        return String.format(Locale.US, "availableTracks = %d currentTrack = %s", availableTracks.size(), String.valueOf(currentTextTrack));
    }
}
