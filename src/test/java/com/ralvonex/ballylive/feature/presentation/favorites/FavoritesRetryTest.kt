/*
 * Signs in and moves focus to a game card, then makes the next request to that user's
 * favorite-teams path fail with a 500, so the favourites modal's first load fails. It waits for
 * Retry to take focus, presses it, and waits for the teams and prospects. A final CENTER follows
 * the focused team, and the backend is polled until team 11 is in the user's favourites.
 */
package com.ralvonex.ballylive.feature.presentation.favorites

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Test

/** Signed in, a favourites modal whose load failed offers Retry; Retry loads the teams and gives the home team the focus. */
class FavoritesRetryTest : AppOnTvTest() {
    @Test
    fun afterAFailedLoadRetryLoadsTheTeamsAndFocusesTheHomeTeam() {
        AppOnTv.launchToHome()
        AppOnTv.signIn("5550100002")
        val followed = { AppOnTv.backendGet("api/v3/user/user_15550100002/favorite-teams") }

        runUntil({ "the focus back on Home's cards" }) { AppOnTv.focusedText() == "Fight Night: Main Card" }
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        // Armed just before CENTER opens the game, so the failing request is the first one to this
        // path after that.
        AppOnTv.failNext("/api/v3/user/user_15550100002/favorite-teams", 500)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        press(KEYCODE_DPAD_UP)
        AppOnTv.moveFocusTo("Favorites", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER)
        // Focus landing on Retry shows the error state replaced the modal's content.
        runUntil({ "the error's Retry focused" }) { AppOnTv.focusedText() == "Retry" }

        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the teams and prospects" }) {
            AppOnTv.texts().let { "Harbor City Players" in it && "Mateo Castillo" in it }
        }
        // The home team has the focus again, so CENTER follows it.
        press(KEYCODE_DPAD_CENTER)
        // Polls the backend through the lambda, so the check sees the backend's state and not the
        // screen's.
        runUntil({ "the follow to reach the backend: ${followed()}" }) { followed().contains("\"teamId\":11") }
    }
}
