/*
 * Extends Media3's DefaultTrackSelector to redo the choice for renderers of two specific renderer
 * types after the default selection has run. For each such renderer it first looks for a selection
 * override on any of its track groups and selects that override's indices. With no override it
 * picks one default-flagged supported format ranked by FormatRank, unless audio offload is
 * required. Every other outcome leaves these renderers with no selection, while all other
 * renderers keep the parent's definitions.
 */
package com.valsafen.android.internal.trackselection

import android.content.Context
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters.AudioOffloadPreferences
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector.MappedTrackInfo

open class PreferredTrackSelector(context: Context, trackSelectionFactory: ExoTrackSelection.Factory) :
    DefaultTrackSelector(context, trackSelectionFactory) {
    override fun selectAllTracks(
        mappedTrackInfo: MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: Parameters
    ): Array<ExoTrackSelection.Definition?> {
        // The parent's result is the base; only entries for the matching renderers are replaced
        // below.
        val definitions: Array<ExoTrackSelection.Definition?> =
            super.selectAllTracks(
                mappedTrackInfo,
                rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupports,
                params
            )

        // Iterate over the renderers.
        for (i in 0..<mappedTrackInfo.rendererCount) {
            val rendererType = mappedTrackInfo.getRendererType(i)
            // Only renderers of the types 10001 and 10002 are reselected here.
            if (rendererType == 10001 || rendererType == 10002) {
                // Get the applicable override for this renderer.
                var override: TrackSelectionOverride? = null
                val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(i)
                for (i2 in 0..<trackGroups.length) {
                    val group = trackGroups.get(i2)
                    val groupOverride = params.overrides[group]
                    // The first override found is kept unless it has no track indices and a later
                    // one has some; e.g. group 0 with empty indices and group 1 with [2] ends with
                    // group 1's override.
                    if (groupOverride != null && (override == null || override.trackIndices.isEmpty() && !groupOverride.trackIndices.isEmpty())) {
                        override = groupOverride
                    }
                }
                // The indexOf check requires the override's group to belong to this renderer; an
                // empty or foreign override falls to the last branch and leaves the renderer
                // unselected.
                if (override != null && !override.trackIndices.isEmpty() && trackGroups.indexOf(override.mediaTrackGroup) != -1) {
                    definitions[i] = ExoTrackSelection.Definition(
                        override.mediaTrackGroup,
                        *override.trackIndices.toIntArray()
                    )
                } else if (override == null) {
                    val trackSupport = rendererFormatSupports[i]
                    // The renderer does not have an explicit selection override, check to see if an
                    // automatic selection is needed.
                    if (params.audioOffloadPreferences.audioOffloadMode != AudioOffloadPreferences.AUDIO_OFFLOAD_MODE_REQUIRED) {
                        // These hold the best candidate across all groups of the renderer, so at
                        // most one track is selected automatically.
                        var defaultTrackGroup: TrackGroup? = null
                        var defaultTrackIndex = 0
                        var defaultTrackRank: FormatRank? = null
                        for (i2 in 0..<trackGroups.length) {
                            val trackGroup = trackGroups.get(i2)
                            val trackSupport2 = trackSupport[i2]
                            for (i3 in 0..<trackGroup.length) {
                                // The exceed flag can admit formats beyond renderer capabilities
                                // as candidates; FormatRank then prefers those within
                                // capabilities.
                                if (RendererCapabilities.isFormatSupported(trackSupport2[i3], params.exceedRendererCapabilitiesIfNecessary)) {
                                    val trackRank =
                                        FormatRank(trackGroup.getFormat(i3), trackSupport2[i3])
                                    // Only default-flagged formats supported under params.exceedRendererCapabilitiesIfNecessary are
                                    // candidates. A later candidate must rank strictly higher, so
                                    // ties keep the first one found.
                                    if (trackRank.isDefault && (defaultTrackRank == null || trackRank.compareTo(
                                            defaultTrackRank
                                        ) > 0)
                                    ) {
                                        defaultTrackGroup = trackGroup
                                        defaultTrackIndex = i3
                                        defaultTrackRank = trackRank
                                    }
                                }
                            }
                        }
                        if (defaultTrackGroup != null) {
                            definitions[i] = ExoTrackSelection.Definition(defaultTrackGroup, defaultTrackIndex)
                        } else {
                            definitions[i] = null
                        }
                    } else {
                        // With audio offload required, no automatic selection is made for this
                        // renderer.
                        definitions[i] = null
                    }
                } else {
                    definitions[i] = null
                }
            }
        }

        return definitions
    }

    /**
     * Orders formats for the automatic choice in selectAllTracks.
     */
    class FormatRank(format: Format, trackScore: Int) :
        Comparable<FormatRank> {
        val isWithinRendererCapabilities: Boolean
        val isDefault: Boolean

        /**
         * Booleans order false before true, so isWithinRendererCapabilities decides first and
         * isDefault breaks ties; e.g. a default format that exceeds capabilities ranks below one
         * within them. Because selectAllTracks only compares default-flagged formats, the
         * capabilities flag is what separates them there.
         */
        override fun compareTo(other: FormatRank): Int {
            return compareValuesBy(
                this,
                other,
                { it.isWithinRendererCapabilities },
                { it.isDefault }
            )
        }

        // Ranks a format by its default selection flag and by whether its
        // support score is within the renderer's capabilities.
        init {
            isDefault = (format.selectionFlags and 1) != 0
            // Passing false forbids exceeding capabilities, so this is true only for scores the
            // renderer fully supports.
            isWithinRendererCapabilities =
                RendererCapabilities.isFormatSupported(
                    trackScore,
                    false
                )
        }
    }
}
