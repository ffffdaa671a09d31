/*
 * Runs the started app signed out past the blur overlay's timeout, then checks that CENTER in the
 * player opens the login screen.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertFalse
import org.junit.Test

/** Signed out, the blur overlay comes once its timeout (60 min) has passed; in the player, CENTER then opens sign-in. */
class BlurOverlayTest : AppOnTvTest() {
    @Test
    fun afterTheTimeoutTheOverlayBlursAndCenterInThePlayerOpensSignIn() {
        AppOnTv.launchToHome()
        assertFalse(blurOverlayShown())

        // The hour runs on the clock alone.
        MainLooperClock.pacedToRealTime = false
        // 61 × 60 000 ms is one minute past the hour, run in 122 slices of 30 s each.
        runFor(61 * 60_000L, sliceMs = 30_000)
        // Pacing is restored before the next wait.
        MainLooperClock.pacedToRealTime = true
        runUntil({ "the blur overlay" }) { blurOverlayShown() }

        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        // The first CENTER opens the card's player and waits 3 s; the second goes to the player.
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the login screen: ${AppOnTv.texts()}" }) { "Get Verification Code" in AppOnTv.texts() }
    }

    /**
     * Matches by prefix, since the overlay's text continues after these words.
     */
    private fun blurOverlayShown() = AppOnTv.texts().any { it.startsWith("Sign in to keep watching") }
}
