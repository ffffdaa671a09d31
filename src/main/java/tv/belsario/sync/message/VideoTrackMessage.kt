/*
 * Builds a track change message: type 1 enables or disables a text track depending on whether an
 * id is given, and type 2 changes the audio track.
 */
package tv.belsario.sync.message

import android.text.TextUtils

class VideoTrackMessage(val trackId: String?, val trackType: Int) : VideoInfoMessage() {

    init {

        when (trackType) {
            // text track
            1 -> {
                mName = if (TextUtils.isEmpty(trackId)) {
                    "disableTrack"
                } else {
                    "enableTrack"
                }
            }
            // audio track
            2 -> {
                mName = "changeAudioTrack"
            }
        }
        mParam = trackId ?: ""
    }
}
