package com.ralvonex.ballylive.feature.presentation.favorites

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertFalse
import org.junit.Test

/** Signed in, the favourites modal of a MiLB game loads both teams and their prospects, and following a team reaches the backend. */
class FavoritesFollowTest : AppOnTvTest() {
    @Test
    fun theModalLoadsTheTeamsAndAFollowReachesTheBackend() {
        AppOnTv.launchToHome()
        AppOnTv.signIn("5550100001")
        val followed = { AppOnTv.backendGet("api/v3/user/user_15550100001/favorite-teams") }
        assertFalse(followed().contains("\"teamId\":11"))

        runUntil({ "the focus back on Home's cards" }) { AppOnTv.focusedText() == "Fight Night: Main Card" }
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        press(KEYCODE_DPAD_UP)
        AppOnTv.moveFocusTo("Favorites", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the teams and prospects" }) {
            AppOnTv.texts().let { "Harbor City Players" in it && "Mateo Castillo" in it }
        }

        // Focus starts on the home team, Harbor City (id 11).
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the follow to reach the backend: ${followed()}" }) { followed().contains("\"teamId\":11") }
    }
}
