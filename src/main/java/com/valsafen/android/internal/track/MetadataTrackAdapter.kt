/*
 * Base adapter that exposes one or more Media3 metadata track groups as a single TextTrackImpl and
 * keeps its mode in step with the player's selection. Subclasses supply onMetadata to turn entries
 * into cues. updateMode derives the mode from the groups' selected state whenever a group is added
 * or replaced. setMode goes the other way and pushes a selection override for every group to the
 * player. Both call track.change() only when the mode actually changes.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.Metadata
import androidx.media3.common.Tracks
import androidx.media3.common.TrackSelectionOverride
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import kotlin.time.Duration

abstract class MetadataTrackAdapter<TMetadata : Metadata.Entry>(
    private val player: Media3ContentPlayer,
    trackGroup: Tracks.Group,
    private val trackType: TextTrackType
) : TextTrackImpl.Adapter {

    /**
     * Groups are matched by mediaTrackGroup, so a refreshed Tracks.Group replaces its earlier
     * entry instead of adding a second one.
     */
    private val trackGroups = mutableListOf(trackGroup)
    val mediaTrackGroup = trackGroup.mediaTrackGroup
    val track: TextTrackImpl
    private var _mode: TextTrackMode

    init {
        val androidFormat = mediaTrackGroup.getFormat(0)
        track = TextTrackImpl(
            androidFormat.id,
            TrackIdGenerator.nextTrackUid(),
            androidFormat.label,
            androidFormat.language,
            TextTrackKind.METADATA.type,
            "",
            TextTrackReadyState.NONE,
            trackType,
            null,
            false,
            this
        )
        // The mode starts disabled so that the following updateMode can lift it to HIDDEN if a
        // group is already selected. track must exist first because updateMode may call
        // track.change().
        _mode = TextTrackMode.DISABLED
        updateMode()
    }

    fun updateMode() {
        val oldMode = _mode
        // A selected group only lifts DISABLED to HIDDEN, so a SHOWING mode is kept; having no
        // selected group forces DISABLED.
        if (trackGroups.isNotEmpty() && trackGroups.any(Tracks.Group::isSelected)) {
            if (_mode == TextTrackMode.DISABLED) _mode = TextTrackMode.HIDDEN
        } else if (_mode != TextTrackMode.DISABLED) {
            _mode = TextTrackMode.DISABLED
        }
        if (_mode != oldMode) {
            track.change()
        }
    }

    override fun getMode(): TextTrackMode = _mode

    override fun setMode(value: TextTrackMode) {
            if (_mode == value) return
            _mode = value

            // Each group gets an override selecting all its formats or none when disabled; for
            // example, length 3 gives 0, 1, 2. HIDDEN and SHOWING both select.
            val trackSelections = trackGroups.map {
                val selectedIndices =
                    if (_mode == TextTrackMode.DISABLED) emptyList()
                    else IntRange(0, it.mediaTrackGroup.length - 1).toList()
                TrackSelectionOverride(it.mediaTrackGroup, selectedIndices)
            }
            player.updateMetadataTrackSelections(trackSelections)

            track.change()
    }

    abstract fun onMetadata(entry: TMetadata, time: Duration)

    fun updateTrackGroup(trackGroup: Tracks.Group) {
        val index = trackGroups.indexOfFirst { it.mediaTrackGroup == trackGroup.mediaTrackGroup }
        if (index < 0) {
            trackGroups.add(trackGroup)

        } else {
            trackGroups[index] = trackGroup
        }

        // The mode is re-derived because the new group's selected state may differ from the old
        // one.
        updateMode()
    }
}
