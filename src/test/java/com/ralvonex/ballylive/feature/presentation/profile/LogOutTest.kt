package com.ralvonex.ballylive.feature.presentation.profile

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Test

/** Log Out in the profile overlay, through its dialog, signs out and Home returns to the guest sections. */
class LogOutTest : AppOnTvTest() {
    @Test
    fun logOutReturnsHomeToTheGuestSections() {
        AppOnTv.launchToHome()
        AppOnTv.signIn("5550100003")
        AppOnTv.moveFocusTo("Home", KEYCODE_DPAD_LEFT)
        AppOnTv.moveFocusTo("fan-user15", KEYCODE_DPAD_UP)
        press(KEYCODE_DPAD_CENTER)
        AppOnTv.moveFocusTo("Log Out", KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the log-out dialog" }) { "Log out?" in AppOnTv.texts() }
        // Focus starts on the dialog's Log Out.
        press(KEYCODE_DPAD_CENTER)

        runUntil({ "Home's guest sections: ${AppOnTv.texts()}" }) {
            AppOnTv.texts().let { "Watch Now" in it && "Channels" in it && "For You" !in it }
        }
    }
}
