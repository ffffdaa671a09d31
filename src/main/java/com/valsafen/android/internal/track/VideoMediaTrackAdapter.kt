/*
 * Builds a VideoMediaTrackImpl from a Media3 track group, turning each format without role flag
 * 0x4000 into a VideoQualityImpl and describing the track by the first of them. Selection changes
 * reach the player as videoEnabled plus a TrackSelectionOverride built from the target quality
 * indexes, with the pending-mutation counter raised around the writes. refreshEnabled later copies
 * fresh format fields into the existing quality objects, pairing them by position in the same
 * filtered list.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.abr.AbrUtils
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.media3.Media3MetadataUtil
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.mediatrack.VideoMediaTrackImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityImpl

class VideoMediaTrackAdapter(
    player: Media3ContentPlayer,
    trackGroup: Tracks.Group,
) : BaseMediaTrackAdapter<VideoQuality>(player, trackGroup) {

    override val track: VideoMediaTrackImpl

    init {
        // Filter roles which should be ignored by the VideoMediaTrack (role flag 0x4000)
        val iVideoQualities = Media3MetadataUtil.getFormats(mediaTrackGroup).filter { iVideoQuality ->
            (iVideoQuality.roleFlags and 0x4000) == 0
        }
        // The first remaining format describes the track
        val selectedFormat = iVideoQualities.first()
        // Qualities keep the filtered format order, which refreshEnabled relies on to pair them by
        // index; a missing format id becomes an empty string. At least one format must pass the
        // filter, or first() above throws.
        val videoQualities = iVideoQualities.map { format ->
            VideoQualityImpl(
                format.id ?: "",
                TextTrackTypes.nextQualityId(),
                format.label,
                format.bitrate,
                format.codecs,
                format.width,
                format.height,
                format.frameRate.toDouble(),
                0.0,
            )
        }
        // Select the main role or the alternative role
        val role = if ((selectedFormat.roleFlags and 1) != 0) "main" else "alternative"
        // The track takes its id, label and language from the first filtered format and receives
        // this adapter as its adapter.
        track = VideoMediaTrackImpl(
            selectedFormat.id,
            TrackIdGenerator.nextTrackUid(),
            selectedFormat.label,
            selectedFormat.language,
            role,
            videoQualities,
            this,
        )
    }

    override fun applySelection() {
        if (isEnabled()) {
            val player = getPlayer()
            try {
                // The counter is raised before both player writes, and the finally block hands -1
                // to AbrUtils.updatePendingTrackSelectionMutations even if a write throws.
                player.pendingTrackSelectionMutations++
                getPlayer().videoEnabled = true
                getPlayer().videoSelectionOverride = TrackSelectionOverride(mediaTrackGroup, getTargetQualityIndexes())
            } finally {
                AbrUtils.updatePendingTrackSelectionMutations(player, -1, player)
            }
        } else {
            // Video is switched off and the override cleared only if the player's current override
            // belongs to this group or, with none set, this group is selected; another group's
            // override is left alone.
            if (hasSelectionOverride(getPlayer().videoSelectionOverride)) {
                val player = getPlayer()
                try {
                    player.pendingTrackSelectionMutations++
                    getPlayer().videoEnabled = false
                    getPlayer().videoSelectionOverride = null
                } finally {
                    AbrUtils.updatePendingTrackSelectionMutations(player, -1, player)
                }
            }
        }

    }

    override fun refreshEnabled() {
        super.refreshEnabled()
        // Uses the same role filter as init so indexes line up with track.qualities; the formats
        // come from the mediaTrackGroup captured at construction.
        val selectedFormats = Media3MetadataUtil.getFormats(mediaTrackGroup).filter { iVideoQuality ->
            (iVideoQuality.roleFlags and 0x4000) == 0
        }
        track.qualities.forEachIndexed { index, quality ->
            // Qualities and filtered formats are matched by position.
            val selectedFormat = selectedFormats[index]
            val qualityImpl = quality as VideoQualityImpl
            // A null format id keeps the quality's existing id.
            qualityImpl.update(selectedFormat.id ?: qualityImpl.id, selectedFormat.label, selectedFormat.bitrate, selectedFormat.codecs, selectedFormat.width, selectedFormat.height, selectedFormat.frameRate.toDouble())
        }
    }
}
