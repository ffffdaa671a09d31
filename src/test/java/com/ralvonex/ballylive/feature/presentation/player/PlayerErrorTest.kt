package com.ralvonex.ballylive.feature.presentation.player

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A game whose stream is down (the stand-in answers 404) shows the player's error screen; a key
 * there shows no controls, and Back returns to the game's card.
 */
class PlayerErrorTest : AppOnTvTest() {
    @Test
    fun anUnplayableGameShowsTheErrorScreen() {
        AppOnTv.launchToHome()
        repeat(3) { press(KEYCODE_DPAD_RIGHT) }
        assertEquals("Lakeshore at Cedar Bluff", AppOnTv.focusedText())
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the error screen" }) { "VIDEO UNAVAILABLE" in AppOnTv.texts() }
        press(KEYCODE_DPAD_CENTER)
        press(KEYCODE_BACK)
        assertEquals("Lakeshore at Cedar Bluff", AppOnTv.focusedText())
    }
}
