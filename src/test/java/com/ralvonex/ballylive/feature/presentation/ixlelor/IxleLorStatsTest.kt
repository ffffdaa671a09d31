package com.ralvonex.ballylive.feature.presentation.ixlelor

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.net.Uri
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import tv.ixlelor.easelivesdk.bridge.Bridge

/**
 * In a live MiLB game's player, the overlay page's `ui.status` makes Stats actionable; CENTER opens
 * the overlay on that game, and the player's time reaches the page; Back, or the page's own close,
 * closes it, and the game plays on with the player's icons at hand.
 */
class IxleLorStatsTest : AppOnTvTest() {
    @Test
    fun theOverlayPageEnablesStatsWhichOpensOnTheGameAndBackCloses() {
        val activity = AppOnTv.launchToHome().get()
        val player = activity.backgroundPlayerController
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)

        // Until the page is ready, Stats does nothing: focus stays on it.
        openStats()
        assertEquals("Game Stats", AppOnTv.focusedText())

        var page: Bridge? = null
        runUntil({ "the overlay page of the game" }) { AppOnTv.runOverlayPage()?.also { page = it } != null }
        val web = AppOnTv.webViews(activity.window.decorView).single()
        assertEquals("745101", Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("programId"))

        val opens = { AppOnTv.overlayPageMessages.count { "\"isDataOverlayOpen\":true" in it && "\"gameId\":\"745101\"" in it } }
        openStats()
        runUntil({ "the page told to open its stats for the game" }) { opens() == 1 }
        // The player's time reaches the page.
        runUntil({ "player.time in the page" }) { "player.time" in shadowOf(web).lastEvaluatedJavascript.orEmpty() }

        // Back closes it: the player stays, its icons take focus again, and Stats opens anew.
        press(KEYCODE_BACK)
        assertFalse(AppOnTv.texts().toString(), "Controls" in AppOnTv.texts())
        openStats()
        runUntil({ "the second opening" }) { opens() == 2 }

        // The page's own close (its stats view back to the menu) closes it too.
        page!!.send("""{"event":"ui.status","metadata":{"activeMenu":"liveStats"}}""")
        page!!.send("""{"event":"ui.status","metadata":{"activeMenu":"menu"}}""")
        runFor(1_000)
        openStats()
        runUntil({ "the third opening" }) { opens() == 3 }
        assertTrue(player.isPlayingNow())
    }

    /** UP shows the player's top icons (focus on the first); RIGHT to Stats; CENTER. */
    private fun openStats() {
        press(KEYCODE_DPAD_UP)
        AppOnTv.moveFocusTo("Game Stats", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER)
    }
}
