package com.ralvonex.ballylive.feature.presentation.player

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A live card of the started app opens the player, which stays and plays; LEFT seeks back; Back returns to the card. */
class PlayerOpenSeekTest : AppOnTvTest() {
    @Test
    fun aCardOpensThePlayerWhichStaysPlayingAndSeeksFromTheControls() {
        val player = AppOnTv.launchToHome().get().backgroundPlayerController
        press(KEYCODE_DPAD_RIGHT)
        assertEquals("Ridgeview at Harbor City", AppOnTv.focusedText())
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)

        // The player screen stays (the shell's header is gone) and plays the card's game at the live edge.
        assertFalse(AppOnTv.texts().toString(), "Controls" in AppOnTv.texts())
        runUntil({ "the game to play" }) { player.isPlayingNow() && player.durationSec > 60.0 }
        assertTrue(player.player!!.source!!.sources.first().src.contains("milb_745101"))
        val atEdge = player.currentTimeSec

        // CENTER shows the controls; LEFT jumps 30 s back in the live window.
        press(KEYCODE_DPAD_CENTER)
        press(KEYCODE_DPAD_LEFT)
        runUntil({ "the seek back from ${player.currentTimeSec}" }) { player.currentTimeSec < atEdge - 20.0 }
        runFor(1_000)
        assertTrue(player.isPlayingNow())

        repeat(2) { if ("Controls" !in AppOnTv.texts()) press(KEYCODE_BACK) }
        assertEquals("Ridgeview at Harbor City", AppOnTv.focusedText())
    }
}
