/*
 * Pairs a text track id with a language code, built either directly or from the JSON keys
 * "screenTrackId" and "languageCode".
 */
package tv.belsario.sync.message;

import java.util.Locale;

import org.json.JSONObject;

public class SyncTextTrack {
    /**
     * -1 means no id; it stays -1 when the JSON is null or has no "screenTrackId".
     */
    private long id = -1;
    private String languageCode;

    public SyncTextTrack(long id, String languageCode) {
        this.id = id;
        this.languageCode = languageCode;
    }

    public SyncTextTrack(JSONObject jsonObject) {
        deserialize(jsonObject);
    }

    private void deserialize(JSONObject jsonObject) {

        // With null input, id stays -1 and languageCode stays null.
        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has("screenTrackId")) {
            // optLong yields 0 when the value is present but not numeric.
            id = jsonObject.optLong("screenTrackId");
        }
        if(jsonObject.has("languageCode")) {
            languageCode = jsonObject.optString("languageCode");
        }
    }

    public long getTrackId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        // Locale.US fixes how the id is formatted.
        return String.format(Locale.US, "TrackId = %d LanguageCode = %s", id, languageCode);
    }
}
