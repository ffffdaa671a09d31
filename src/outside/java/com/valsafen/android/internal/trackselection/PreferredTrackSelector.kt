package com.valsafen.android.internal.trackselection

import android.content.Context
import androidx.media3.common.d0_2
import androidx.media3.common.e0_2
import androidx.media3.common.o_2
import androidx.media3.exoplayer.source.s0_2
import androidx.media3.exoplayer.trackselection.k_2
import androidx.media3.exoplayer.trackselection.s_2
import androidx.media3.exoplayer.trackselection.t
import androidx.media3.exoplayer.trackselection.u_2
import androidx.media3.exoplayer.trackselection.w_2
import formatsupport.FormatSupport

/**
 * Only renderers of types 10001 and 10002 are re-selected. Every other renderer keeps the
 * definition returned by the base selector.
 */
class PreferredTrackSelector(context: Context, trackSelectionFactory: u_2) :
    s_2(context, trackSelectionFactory) {
    override fun selectAllTracks(
        mappedTrackInfo: w_2,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: k_2
    ): Array<t?> {
        val definitions: Array<t?> =
            super.selectAllTracks(
                mappedTrackInfo,
                rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupports,
                params
            )

        // Iterate over the renderers.
        for (i in 0..<mappedTrackInfo.a) {
            val rendererType = mappedTrackInfo.b[i]
            // Only renderers of the types 10001 and 10002 are reselected here.
            if (rendererType == 10001 || rendererType == 10002) {
                // Get the applicable override for this renderer.
                var override: e0_2? = null
                val trackGroups: s0_2 = mappedTrackInfo.c[i]
                for (i2 in 0..<trackGroups.a) {
                    val group = trackGroups.a(i2)
                    val groupOverride = params.overrides[group]
                    // The first override found among this renderer's groups wins, but a non-empty
                    // override replaces an earlier empty one.
                    if (groupOverride != null && (override == null || override.b.isEmpty() && !groupOverride.b.isEmpty())) {
                        override = groupOverride
                    }
                }
                // The override is used only if it lists tracks and its group belongs to this
                // renderer; b returns -1 for a foreign group.
                if (override != null && !override.b.isEmpty() && trackGroups.b(override.a) != -1) {
                    definitions[i] = t(
                        override.a,
                        *override.b.toIntArray()
                    )
                } else if (override == null) {
                    val trackSupport = rendererFormatSupports[i]
                    // The renderer does not have an explicit selection override, check to see if an
                    // automatic selection is needed.
                    if (params.audioOffloadPreferences.a != 2) {
                        var defaultTrackGroup: d0_2? = null
                        var defaultTrackIndex = 0
                        var defaultTrackRank: FormatRank? = null
                        for (i2 in 0..<trackGroups.a) {
                            val trackGroup = trackGroups.a(i2)
                            val trackSupport2 = trackSupport[i2]
                            for (i3 in 0..<trackGroup.a) {
                                if (FormatSupport.isSupported(trackSupport2[i3], params.f)) {
                                    val trackRank =
                                        FormatRank(trackGroup.d[i3], trackSupport2[i3])
                                    // Only default-flagged formats supported under params.f are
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
                            definitions[i] = t(defaultTrackGroup, defaultTrackIndex)
                        } else {
                            // With no supported default-flagged format, the renderer is left
                            // without a selection.
                            definitions[i] = null
                        }
                    } else {
                        definitions[i] = null
                    }
                } else {
                    // Reached by an empty override, or by one whose group is not in this renderer.
                    // Either way nothing is selected.
                    definitions[i] = null
                }
            }
        }

        return definitions
    }

    class FormatRank(format: o_2, trackScore: Int) :
        Comparable<FormatRank> {
        val isWithinRendererCapabilities: Boolean
        val isDefault: Boolean

        override fun compareTo(other: FormatRank): Int {
            // false sorts before true. Capability is compared first, then the default flag, so a
            // format within capabilities outranks one that is not.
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
            isDefault = (format.e and 1) != 0
            // The capability check passes false instead of the params flag used for candidate
            // filtering.
            isWithinRendererCapabilities =
                FormatSupport.isSupported(
                    trackScore,
                    false
                )
        }
    }
}
