package com.ralvonex.ballylive.feature.presentation.shell

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.AppOnTv.press
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Back on a hub of the started app asks before leaving: Cancel stays, Exit finishes the activity. */
class ExitAppDialogTest : AppOnTvTest() {
    @Test
    fun backOpensTheExitDialogCancelClosesItExitLeaves() {
        val activity = AppOnTv.launchToHome().get()
        press(KEYCODE_DPAD_LEFT)
        press(KEYCODE_BACK)
        assertTrue(AppOnTv.texts().toString(), "Exit the app?" in AppOnTv.texts())

        // Focus starts on Exit; Cancel is below it.
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_CENTER)
        assertFalse(AppOnTv.texts().toString(), "Exit the app?" in AppOnTv.texts())
        assertFalse(activity.isFinishing)

        press(KEYCODE_BACK)
        press(KEYCODE_DPAD_CENTER)
        assertTrue(activity.isFinishing)
    }
}
