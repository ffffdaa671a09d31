package com.ralvonex.ballylive.feature.presentation.player

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Signed in, where a viewer left a live game is reported to the backend: Home's Continue Watching
 * lists it, and opening it there resumes about that far behind live.
 */
class WatchProgressResumeTest : AppOnTvTest() {
    @Test
    fun progressIsReportedAndOpeningFromContinueWatchingResumesIt() {
        val player = AppOnTv.launchToHome().get().backgroundPlayerController
        AppOnTv.signIn("5550100002")
        runUntil({ "the focus back on Home's cards" }) { AppOnTv.focusedText() == "Fight Night: Main Card" }

        // Ridgeview at Harbor City, two jumps (a minute) behind live.
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        runUntil({ "the game to play" }) { player.isPlayingNow() && player.durationSec > 120.0 }
        press(KEYCODE_DPAD_CENTER)
        repeat(2) { press(KEYCODE_DPAD_LEFT) }
        runUntil({ "the seek back" }) { player.durationSec - player.currentTimeSec > 50.0 }

        // Opening another game ends the tracking of this one, which reports where it stood.
        repeat(2) { if ("Controls" !in AppOnTv.texts()) press(KEYCODE_BACK) }
        AppOnTv.moveFocusTo("Iron Valley at Pinecrest", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        // A minute later Home's rows are stale and reload when it shows again.
        runFor(61_000, sliceMs = 500)
        repeat(2) { if ("Controls" !in AppOnTv.texts()) press(KEYCODE_BACK) }
        // Watch Now, For You, then Continue Watching.
        repeat(2) { press(KEYCODE_DPAD_DOWN) }
        assertTrue(AppOnTv.texts().toString(), "Continue Watching" in AppOnTv.texts())
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        runUntil({ "the resume, at ${player.currentTimeSec} of ${player.durationSec}" }) {
            player.isPlayingNow() && player.durationSec - player.currentTimeSec in 45.0..120.0
        }
        assertTrue(player.player!!.source!!.sources.first().src.contains("milb_745101"))
    }
}
