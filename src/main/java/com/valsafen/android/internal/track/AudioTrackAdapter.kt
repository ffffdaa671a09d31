/*
 * Wraps one Media3 audio track group as a MediaTrackImpl2 whose qualities mirror the group's
 * formats, and pushes selection back to the Media3ContentPlayer. The constructor builds the track
 * once from the first format and the format list. refreshEnabled later rewrites each quality in
 * place by index. applySelection turns the adapter's enabled state into the player's audio flag
 * and selection override.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.abr.AbrUtils
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.media3.Media3MetadataUtil
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl2
import com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityImpl

class AudioTrackAdapter(
    player: Media3ContentPlayer,
    trackGroup: Tracks.Group
) : BaseMediaTrackAdapter<AudioQuality>(player, trackGroup) {

    /**
     * Created once in init; its quality list keeps the group's format order, which refreshEnabled
     * depends on.
     */
    override val track: MediaTrackImpl2

    init {
        val format = mediaTrackGroup.getFormat(0)
        val androidQualities = Media3MetadataUtil.getFormats(mediaTrackGroup)
        val qualities = ArrayList<AudioQualityImpl>(androidQualities.size)
        for (androidQuality in androidQualities) {
            // A missing format id becomes an empty string; each quality also gets its own id from
            // TextTrackTypes.
            val theoQuality = AudioQualityImpl(
                androidQuality.id ?: "",
                TextTrackTypes.nextQualityId(),
                androidQuality.label,
                androidQuality.averageBitrate.toLong(),
                androidQuality.codecs,
                androidQuality.peakBitrate.toLong(),
                androidQuality.peakBitrate.toLong()
            )
            qualities.add(theoQuality)
        }

        // Only a format flagged SELECTION_FLAG_DEFAULT is reported as main; for example, flags of
        // 0 give alternative.
        val role = if (format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) "main" else "alternative"

        val uid = TrackIdGenerator.nextTrackUid()
        track = MediaTrackImpl2(format.id, uid, format.label, format.language, role, qualities, this)
    }

    override fun refreshEnabled() {
        super.refreshEnabled()

        // Quality i is refreshed from format i of the group, so this relies on the list order
        // matching the group; the old id is kept when the new format has none.
        for ((index, quality) in track.qualities.withIndex()) {
            val androidQuality = mediaTrackGroup.getFormat(index)
            (quality as AudioQualityImpl).update(
                androidQuality.id ?: quality.id,
                androidQuality.label,
                androidQuality.averageBitrate.toLong(),
                androidQuality.codecs,
                androidQuality.peakBitrate.toLong(),
                androidQuality.peakBitrate.toLong()
            )
        }
    }

    override fun applySelection() {
        if (isEnabled()) {
            // Selection changes are bracketed by the pending mutation counter
            val contentPlayer = getPlayer()
            // The counter is raised before the player fields change, and the -1 handed to AbrUtils
            // in finally pairs it even if a setter throws.
            try {
                contentPlayer.pendingTrackSelectionMutations = contentPlayer.pendingTrackSelectionMutations + 1
                contentPlayer.audioEnabled = true
                // Only this group's target quality indexes are allowed.
                contentPlayer.audioSelectionOverride = TrackSelectionOverride(mediaTrackGroup, getTargetQualityIndexes())
            } finally {
                AbrUtils.updatePendingTrackSelectionMutations(contentPlayer, -1, contentPlayer)
            }

        } else if (hasSelectionOverride(getPlayer().audioSelectionOverride)) {
            // When the adapter is disabled, audio is switched off and the override is cleared only
            // if hasSelectionOverride accepts the player's current one; otherwise the player is
            // left untouched.
            val contentPlayer = getPlayer()
            try {
                contentPlayer.pendingTrackSelectionMutations = contentPlayer.pendingTrackSelectionMutations + 1
                contentPlayer.audioEnabled = false
                contentPlayer.audioSelectionOverride = null
            } finally {
                AbrUtils.updatePendingTrackSelectionMutations(contentPlayer, -1, contentPlayer)
            }
        }
    }

}
