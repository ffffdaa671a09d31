/*
 * Points each track at its presentation and each quality at its track.
 */
package com.valsafen.android.internal.hesp

internal fun setTrackParents(tracks: List<Track>, parent: Presentation) {
    for (track in tracks) {
        track.parent = parent
        for (quality in track.qualities) {
            quality.parent = track
        }
    }
}
