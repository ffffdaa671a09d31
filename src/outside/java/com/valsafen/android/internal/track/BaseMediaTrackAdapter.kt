package com.valsafen.android.internal.track

import androidx.media3.common.d0_2
import androidx.media3.common.e0_2
import androidx.media3.common.i0_2
import androidx.media3.common.o_2
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/**
 * Links one track group to a MediaTrackImpl. Subclasses push the enabled state and target
 * qualities to the player in applySelection.
 */
abstract class BaseMediaTrackAdapter<Q : Quality>(
    private val player: Media3ContentPlayer,
    trackGroup: i0_2,
) : MediaTrackImpl.Adapter<Q> {

    abstract fun applySelection()

    var trackGroup: i0_2 = trackGroup
        set(value) {
            field = value
            // Replacing the group re-reads its selected state. That may apply the selection if the
            // track has just turned on.
            refreshEnabled()
        }

    // Taken once from the track group passed at construction.
    val mediaTrackGroup: d0_2 = trackGroup.b

    abstract fun getTrack(): MediaTrackImpl<Q>

    private var _isEnabled: Boolean = false

    private var lastActiveFormat: o_2? = null

    var isAvailable: Boolean = true
        set(value) {
            // Forgetting the last format makes the next updateActiveQuality report its quality
            // even if it matches the current active quality.
            if (!value) {
                lastActiveFormat = null
            }
            field = value
        }

    /**
     * Reads the selected state from the track group and applies the selection
     * when the track has just become enabled with target qualities.
     */
    open fun refreshEnabled() {
        val wasEnabled = _isEnabled
        _isEnabled = trackGroup.a()
        // Selection is applied only on a false-to-true change, and only when target qualities
        // exist. A group selected with no targets is left as it is.
        if (!wasEnabled && isEnabled() && getTrack().targetQualities.length() > 0) {
            applySelection()
        }
    }

    /**
     * Returns the target quality indexes associated with the constructed `trackGroup`.
     */
    fun getTargetQualityIndexes(): List<Int> {
        if (!isEnabled()) {
            return emptyList()
        }
        val targetQualities = getTrack().targetQualities
        if (targetQualities.length() == 0) {
            // No target qualities: use every index of the track group.
            return (0 until trackGroup.a).toList()
        } else {
            // indexOf gives -1 for a target that is not in getQualities().
            return targetQualities.map { getTrack().getQualities().indexOf(it) }
        }
    }

    override fun isEnabled(): Boolean {
        return _isEnabled
    }

    override fun setEnabled(value: Boolean) {
        _isEnabled = value
        applySelection()
    }

    /**
     * The argument is ignored. applySelection reads getTrack().targetQualities, so the track must
     * store the new targets before this call.
     */
    override fun setTargetQualities(targetQualities: List<Q>) {
        applySelection()
    }

    override fun setTargetQuality(quality: Q?) {
        applySelection()
    }

    fun updateActiveQuality(format: o_2) {
        // An exact id match is tried first. Otherwise an id ending in ":<format id>" with an equal
        // name is accepted. If neither matches, nothing is reported.
        var selectedQuality = getTrack().getQualities().firstOrNull { quality ->
            quality.id == format.a
        }
        if (selectedQuality == null) {
            // Try only comparing the end of the id with the format id
            selectedQuality = getTrack().getQualities().firstOrNull { quality ->
                quality.id.endsWith(":${format.a}") && (quality.name == format.b)
            }

            if (selectedQuality == null) {
                return
            }
        }
        // Reports when the quality changed, or when no format has been recorded since construction
        // or since the track became unavailable.
        if (selectedQuality != getTrack().activeQuality || lastActiveFormat == null) {
            (getTrack() as MediaTrackImpl<Q?>).activeQualityChanged(selectedQuality)
            lastActiveFormat = format
        }
    }

    fun getPlayer(): Media3ContentPlayer {
        return player
    }

    /**
     * With an override, this checks whether it targets this adapter's group. With none, it falls
     * back to the group's selected state.
     */
    fun hasSelectionOverride(selectionOverride: e0_2?): Boolean {
        if (selectionOverride != null) {
            return selectionOverride.a == mediaTrackGroup
        } else {
            return trackGroup.a()
        }
    }
}
