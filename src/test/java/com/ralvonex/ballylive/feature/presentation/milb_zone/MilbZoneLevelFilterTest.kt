package com.ralvonex.ballylive.feature.presentation.milb_zone

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** MiLB Zone, opened from the rail of the started app, filtered by level with the D-pad. */
class MilbZoneLevelFilterTest : AppOnTvTest() {
    @Test
    fun highALeavesOnlyTheHighAGames() {
        AppOnTv.launchToHome()
        press(KEYCODE_DPAD_LEFT)
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "MiLB Zone's sections" }) { "Live Games" in AppOnTv.texts() }
        val all = AppOnTv.texts()
        assertTrue(all.toString(), "Ridgeview at Harbor City" in all && "Lakeshore at Cedar Bluff" in all)

        // Up from the first row reaches the chips; "High A" is the fourth (All, AAA, AA, High A).
        press(KEYCODE_DPAD_UP)
        repeat(3) { press(KEYCODE_DPAD_RIGHT) }
        press(KEYCODE_DPAD_CENTER)

        val highA = AppOnTv.texts()
        // The stand-in's games give their level as "High-A", the chip asks for "HIGH-A".
        assertTrue(highA.toString(), "Lakeshore at Cedar Bluff" in highA)
        assertFalse(highA.toString(), listOf("Ridgeview at Harbor City", "Iron Valley at Pinecrest", "Sandstone at Prairie").any { it in highA })
    }
}
