/*
 * Drives the launched app with key presses: two RIGHTs to a card, MENU to its details with Jump to
 * Live focused, then DOWN and CENTER on Start from Beginning. It then waits on the background
 * player and checks which source it is playing.
 */
package com.ralvonex.ballylive.feature.presentation.details

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_MENU
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** MENU on a live card opens its details; Start from Beginning plays it from the start of its window. */
class DetailsStartFromBeginningTest : AppOnTvTest() {
    @Test
    fun startFromBeginningPlaysFromTheStartOfTheWindow() {
        val player = AppOnTv.launchToHome().get().backgroundPlayerController
        repeat(2) { press(KEYCODE_DPAD_RIGHT) }
        press(KEYCODE_MENU)
        assertEquals("Jump to Live", AppOnTv.focusedText())
        press(KEYCODE_DPAD_DOWN)
        assertEquals("Start from Beginning", AppOnTv.focusedText())
        press(KEYCODE_DPAD_CENTER)

        runUntil({ "play near the window's start, at ${player.currentTimeSec} of ${player.durationSec}" }) {
            // A duration over 60 s keeps a short clip from passing, and a position under 30 s
            // shows playback began near the start of the window, not near its end.
            player.isPlayingNow() && player.durationSec > 60.0 && player.currentTimeSec < 30.0
        }
        // The first source's URL must name milb_745102, the game on the card that was opened.
        assertTrue(player.player!!.source!!.sources.first().src.contains("milb_745102"))
    }
}
