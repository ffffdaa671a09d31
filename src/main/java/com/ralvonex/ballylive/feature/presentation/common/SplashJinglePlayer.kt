package com.ralvonex.ballylive.feature.presentation.common

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.ralvonex.ballylive.R

/**
 * Plays the splash jingle once. [play] returns the function that stops and releases the player;
 * calling it more than once is harmless.
 */
object SplashJinglePlayer {
    private const val TAG = "SplashJinglePlayer"

    fun play(context: Context): () -> Unit {
        // A device that cannot create the player simply shows the splash without sound.
        val player = runCatching { MediaPlayer.create(context, R.raw.splash_jingle) }
            .onFailure { Log.w(TAG, "Jingle could not be created", it) }
            .getOrNull() ?: return {}
        player.setOnCompletionListener { it.release() }
        runCatching { player.start() }.onFailure { Log.w(TAG, "Jingle could not start", it) }
        var released = false
        return {
            if (!released) {
                released = true
                runCatching {
                    player.setOnCompletionListener(null)
                    player.stop()
                }
                player.release()
            }
        }
    }
}
