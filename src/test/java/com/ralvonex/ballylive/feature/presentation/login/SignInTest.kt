package com.ralvonex.ballylive.feature.presentation.login

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Test

/**
 * Sign-in by phone and code from the started app: a wrong code shows the error and the keypad
 * takes the right one; the backend's user with that number is the one signed in.
 */
class SignInTest : AppOnTvTest() {
    @Test
    fun aWrongCodeShowsTheErrorThenTheRightOneSignsInTheNumbersUser() {
        AppOnTv.launchToHome()
        AppOnTv.openLogin()
        // The number of the backend stand-in's user, Jordan Reyes.
        AppOnTv.typeOnKeypad("5555550123")
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the code step" }) { "Enter Code" in AppOnTv.texts() && AppOnTv.focusedText() == "5" }

        val code = AppOnTv.lastSignInCode()
        AppOnTv.typeOnKeypad(if (code == "000000") "111111" else "000000")
        runUntil({ "the error" }) { "Invalid code. Try again." in AppOnTv.texts() && AppOnTv.focusedText().isNotEmpty() }
        AppOnTv.typeOnKeypad(code)

        runUntil({ "Home, signed in: ${AppOnTv.texts()}" }) { "For You" in AppOnTv.texts() }
        // The rail's profile button names the user.
        AppOnTv.moveFocusTo("Home", KEYCODE_DPAD_LEFT)
        AppOnTv.moveFocusTo("Jordan Reyes", KEYCODE_DPAD_UP)
    }
}
