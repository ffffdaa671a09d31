/*
 * Wraps one Media3 track group as the adapter behind a MediaTrackImpl, keeping its own enabled
 * flag in step with the group's selected state. Subclasses build the track and implement
 * applySelection, and the enable and target-quality setters all lead into it. refreshEnabled runs
 * after each setTrackGroup and applies the selection only when the flag turns on while target
 * qualities exist. updateActiveQuality maps a playing Format back to a quality and reports changes
 * to the track, and lastActiveFormat forces a report after availability is lost.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

abstract class BaseMediaTrackAdapter<Q : Quality>(
    private val player: Media3ContentPlayer,
    trackGroup: Tracks.Group,
) : MediaTrackImpl.Adapter<Q> {

    abstract fun applySelection()

    private var _trackGroup: Tracks.Group = trackGroup
    val trackGroup: Tracks.Group
        get() = _trackGroup

    /**
     * Replacing the group re-reads its selected state at once, which may trigger applySelection.
     */
    fun setTrackGroup(value: Tracks.Group) {
        _trackGroup = value
        refreshEnabled()
    }

    // Taken once from the track group passed at construction.
    val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup

    abstract val track: MediaTrackImpl<Q>

    private var _isEnabled: Boolean = false

    private var lastActiveFormat: Format? = null

    var isAvailable: Boolean = true
        private set

    /**
     * Clearing lastActiveFormat when the track becomes unavailable makes the next
     * updateActiveQuality report its quality even if it equals the current active one.
     */
    fun setAvailable(value: Boolean) {
        if (!value) {
            lastActiveFormat = null
        }
        isAvailable = value
    }

    /**
     * Reads the selected state from the track group and applies the selection
     * when the track has just become enabled with target qualities.
     */
    open fun refreshEnabled() {
        val wasEnabled = _isEnabled
        _isEnabled = trackGroup.isSelected
        // Only a false-to-true change counts: if the group was already selected, or no targets are
        // set, nothing is applied.
        if (!wasEnabled && isEnabled() && track.targetQualities.length() > 0) {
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
        val targetQualities = track.targetQualities
        // Example: with no targets and a group of three formats the result is [0, 1, 2]; with
        // targets it follows their order, giving each one's position in track.qualities.
        if (targetQualities.length() == 0) {
            // No target qualities: use every index of the track group.
            return (0 until trackGroup.length).toList()
        } else {
            return targetQualities.map { track.qualities.indexOf(it) }
        }
    }

    override fun isEnabled(): Boolean {
        return _isEnabled
    }

    override fun setEnabled(value: Boolean) {
        // The flag is stored before applySelection so the subclass sees the new value.
        _isEnabled = value
        applySelection()
    }

    override fun setTargetQualities(targetQualities: List<Q>) {
        // The argument is not read; applySelection gets targets through track.targetQualities.
        applySelection()
    }

    override fun setTargetQuality(quality: Q?) {
        applySelection()
    }

    fun updateActiveQuality(format: Format) {
        var selectedQuality = track.qualities.firstOrNull { quality ->
            quality.id == format.id
        }
        if (selectedQuality == null) {
            // Try only comparing the end of the id with the format id
            selectedQuality = track.qualities.firstOrNull { quality ->
                quality.id.endsWith(":${format.id}") && (quality.name == format.label)
            }

            if (selectedQuality == null) {
                return
            }
        }
        if (selectedQuality != track.activeQuality || lastActiveFormat == null) {
            (track as MediaTrackImpl<Q?>).activeQualityChanged(selectedQuality)
            lastActiveFormat = format
        }
    }

    fun getPlayer(): Media3ContentPlayer {
        return player
    }

    /**
     * With an override, true only when it targets this adapter's mediaTrackGroup; with none, falls
     * back to whether the group is currently selected.
     */
    fun hasSelectionOverride(selectionOverride: TrackSelectionOverride?): Boolean {
        if (selectionOverride != null) {
            return selectionOverride.mediaTrackGroup == mediaTrackGroup
        } else {
            return trackGroup.isSelected
        }
    }
}
