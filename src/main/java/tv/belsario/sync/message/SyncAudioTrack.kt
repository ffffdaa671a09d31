package tv.belsario.sync.message

import org.json.JSONObject

class SyncAudioTrack {

    /**
     * Stays -1 when the JSON is null or has no screenTrackId.
     */
    var trackId: Long = -1
        private set
    var languageCode: String? = null
        private set
    var displayName: String? = null
        private set

    /**
     * Creates a new instance of {@link SyncAudioTrack}.
     *
     * @param trackId a unique identifier for the track.
     * @param languageCode a language code describing the track.
     * @param displayName user facing string to name the track.
     */
    constructor(trackId: Long, languageCode: String?, displayName: String?) {
        this.trackId = trackId
        this.languageCode = languageCode
        this.displayName = displayName
    }

    internal constructor(jsonObject: JSONObject?) {
        deserialize(jsonObject)
    }

    /**
     * Only keys that are present get read, so absent fields keep their defaults of -1 and null.
     */
    private fun deserialize(jsonObject: JSONObject?) {

        if (jsonObject != null) {
            if (jsonObject.has("screenTrackId")) {
                // A non-numeric value yields 0, not -1.
                trackId = jsonObject.optLong("screenTrackId")
            }

            if (jsonObject.has("languageCode")) {
                // A JSON null value arrives as the string "null", not Kotlin null.
                languageCode = jsonObject.optString("languageCode")
            }

            if (jsonObject.has("displayName")) {
                displayName = jsonObject.optString("displayName")
            }
        }
    }

    override fun toString(): String {
        return "TrackId = ${this.trackId} " +
                "LanguageCode = ${this.languageCode} " +
                "displayName = ${this.displayName}"
    }
}
