package com.valsafen.android.api.player.track.mediatrack.quality

/**
 * One rendition (bitrate, resolution, ...) of a media track.
 */
interface Quality {
    /** The id the manifest gives this rendition. */
    val id: String

    /** The human-readable name (label) of the rendition, or null when none is given. */
    val name: String?
}
