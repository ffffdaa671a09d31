package com.valsafen.android.internal.abr

import com.valsafen.android.internal.player.media3.Media3ContentPlayer

/**
 * Closes a track selection mutation opened on a player by raising its pending-mutation counter:
 * the counter moves by [delta], and the selection is pushed to [target] once no mutation is open
 * any more.
 */
internal object AbrUtils {
    @JvmStatic
    fun updatePendingTrackSelectionMutations(player: Media3ContentPlayer, delta: Int, target: Media3ContentPlayer) {
        player.pendingTrackSelectionMutations = player.pendingTrackSelectionMutations + delta
        target.updateTrackSelection()
    }

    @JvmStatic
    fun finishSelectionMutation(player: Media3ContentPlayer, delta: Int, target: Media3ContentPlayer) {
        updatePendingTrackSelectionMutations(player, delta, target)
    }
}
