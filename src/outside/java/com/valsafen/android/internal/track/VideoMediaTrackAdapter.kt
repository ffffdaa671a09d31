package com.valsafen.android.internal.track

import androidx.media3.common.e0_2
import androidx.media3.common.i0_2
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.abr.AbrUtils
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.media3.Media3MetadataUtil
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.mediatrack.VideoMediaTrackImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityImpl

class VideoMediaTrackAdapter(
    player: Media3ContentPlayer,
    trackGroup: i0_2,
) : BaseMediaTrackAdapter<VideoQuality>(player, trackGroup) {

    private val track: VideoMediaTrackImpl

    /**
     * Every format carrying flag 0x4000 is dropped. If none remain, first() throws
     * NoSuchElementException.
     */
    init {
        // Filter roles which should be ignored by the VideoMediaTrack (role flag 0x4000)
        val iVideoQualities = Media3MetadataUtil.getFormats(mediaTrackGroup).filter { iVideoQuality ->
            (iVideoQuality.f and 0x4000) == 0
        }
        // The first remaining format describes the track
        val selectedFormat = iVideoQualities.first()
        // A missing format id becomes an empty string. Each quality gets a freshly generated uid.
        val videoQualities = iVideoQualities.map { format ->
            VideoQualityImpl(
                format.a ?: "",
                TextTrackTypes.nextQualityId(),
                format.b,
                format.j,
                format.k,
                format.u,
                format.v,
                format.y.toDouble(),
                0.0,
            )
        }
        // Select the main role or the alternative role
        val role = if ((selectedFormat.f and 1) != 0) "main" else "alternative"
        track = VideoMediaTrackImpl(
            selectedFormat.a,
            TrackIdGenerator.nextTrackUid(),
            selectedFormat.b,
            selectedFormat.d,
            role,
            videoQualities,
            adapter = this,
        )
    }

    override fun applySelection() {
        if (isEnabled()) {
            val player = getPlayer()
            try {
                // The counter is raised before the two player calls. The matching -1 update runs
                // in finally, so it happens even if a call throws.
                player.pendingTrackSelectionMutations++
                getPlayer().setVideoEnabled(true)
                // With no target qualities, the override lists every index of the group.
                getPlayer().setVideoSelectionOverride(e0_2(mediaTrackGroup, getTargetQualityIndexes()))
            } finally {
                AbrUtils.updatePendingTrackSelectionMutations(player, -1, player)
            }
        } else {
            // Video is disabled and the override cleared only when the current override belongs to
            // this group, or, if there is none, when the group is selected. Disabling this track
            // does not clear another group's override.
            if (hasSelectionOverride(getPlayer().getVideoSelectionOverride())) {
                val player = getPlayer()
                try {
                    player.pendingTrackSelectionMutations++
                    getPlayer().setVideoEnabled(false)
                    getPlayer().setVideoSelectionOverride(null)
                } finally {
                    AbrUtils.updatePendingTrackSelectionMutations(player, -1, player)
                }
            }
        }

    }

    override fun refreshEnabled() {
        // The base refresh runs first, so any selection is applied before the quality data is
        // updated.
        super.refreshEnabled()
        val selectedFormats = Media3MetadataUtil.getFormats(mediaTrackGroup).filter { iVideoQuality ->
            (iVideoQuality.f and 0x4000) == 0
        }
        // The qualities were built from the same filtered list in the same order. If the group now
        // has fewer unflagged formats, selectedFormats[index] throws.
        getTrack().qualities.forEachIndexed { index, quality ->
            // Qualities and filtered formats are matched by position.
            val selectedFormat = selectedFormats[index]
            val qualityImpl = quality as VideoQualityImpl
            // A null format id keeps the quality's current id.
            qualityImpl.update(selectedFormat.a ?: qualityImpl.id, selectedFormat.b, selectedFormat.j, selectedFormat.k, selectedFormat.u, selectedFormat.v, selectedFormat.y.toDouble())
        }
    }

    override fun getTrack(): VideoMediaTrackImpl = track
}
