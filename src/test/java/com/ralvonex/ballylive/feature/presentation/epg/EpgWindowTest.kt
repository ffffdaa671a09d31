package com.ralvonex.ballylive.feature.presentation.epg

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The guide, opened from the rail of the started app: the channels and the programmes of its window. */
class EpgWindowTest : AppOnTvTest() {
    @Test
    fun guideShowsEveryChannelAndTheWholeWindowsProgrammes() {
        AppOnTv.launchToHome()
        press(KEYCODE_DPAD_LEFT)
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the guide's programmes" }) { "Classic Nine" in AppOnTv.texts() }

        val guide = AppOnTv.texts()
        val channels = listOf("Ralvonex Sports One", "Ralvonex Sports Two", "Ralvonex Fight Channel", "MiLB Zone Live", "Ballpark Classics")
        assertEquals(guide.toString(), channels, guide.filter { it in channels }.distinct())
        assertTrue(guide.toString(), "The Scouting Report" in guide && "Fight Replay" in guide)
        // The stand-in pages the guide 100 programmes at a time; the 72-hour window needs several pages.
        val tiles = guide.count { it.matches(Regex("\\d{1,2}:\\d{2} [AP]M - \\d{1,2}:\\d{2} [AP]M")) }
        assertTrue("$tiles programmes", tiles > 100)
    }
}
