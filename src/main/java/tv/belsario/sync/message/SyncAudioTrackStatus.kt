/*
 * Parses an audio track status JSON message into the current track and the list of available
 * tracks, each built by the SyncAudioTrack JSON constructor. A null JSON object leaves both empty.
 */
package tv.belsario.sync.message

import org.json.JSONObject

class SyncAudioTrackStatus {

    var currentAudioTrack: SyncAudioTrack? = null
    val availableTracks = ArrayList<SyncAudioTrack>()

    constructor()

    constructor(json: JSONObject?) : this() {
        deserialize(json)
    }

    private fun deserialize(json: JSONObject?) {

        // Available tracks are read only when the currentAudioTrack key is present, so a message
        // carrying only availableAudioTracks yields an empty list.
        if (json != null && json.has("currentAudioTrack")) {

            if (json.optJSONObject("currentAudioTrack") != null) {

                val jsonCurrentTrack = json.optJSONObject("currentAudioTrack")

                // An empty object leaves currentAudioTrack null instead of creating a track with
                // default fields.
                if (jsonCurrentTrack != null && jsonCurrentTrack.length() > 0) {
                    currentAudioTrack = SyncAudioTrack(jsonCurrentTrack)
                }
            }

            if (json.optJSONArray("availableAudioTracks") != null) {
                val jsonAvailableTracks = json.optJSONArray("availableAudioTracks")

                if (jsonAvailableTracks != null) {
                    val length = jsonAvailableTracks.length()
                    for (i in 0 until length) {
                        // A non-object array element gives null here, and the resulting
                        // SyncAudioTrack keeps its defaults, such as trackId -1.
                        availableTracks.add(SyncAudioTrack(jsonAvailableTracks.optJSONObject(i)))
                    }
                }
            }
        }
    }

    /**
     * Used to determine if there are any audio tracks that are available for this video.
     *
     * @return true if audio tracks are associated with this video.
     */
    fun areTracksAvailable(): Boolean {
        return availableTracks.isNotEmpty()
    }

    override fun toString(): String {
        return "availableTracks = ${availableTracks.size} currentTrack = $currentAudioTrack"
    }
}
