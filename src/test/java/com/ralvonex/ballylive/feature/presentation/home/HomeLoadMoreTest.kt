package com.ralvonex.ballylive.feature.presentation.home

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.AppOnTv.press
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A Home rail of the started app loads its next page as focus nears its end. */
class HomeLoadMoreTest : AppOnTvTest() {
    @Test
    fun comingUpLoadsItsNextPageAtTheEndOfTheRail() {
        AppOnTv.launchToHome()
        // Watch Now, Channels, then Coming Up: its first page is the stand-in's first six upcoming
        // programmes; "Awards Night", the last of them, is on a later page.
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_DOWN)
        assertFalse("Awards Night" in AppOnTv.texts())
        repeat(10) { if ("Awards Night" !in AppOnTv.texts()) press(KEYCODE_DPAD_RIGHT) }
        assertTrue(AppOnTv.texts().toString(), "Awards Night" in AppOnTv.texts())
    }
}
