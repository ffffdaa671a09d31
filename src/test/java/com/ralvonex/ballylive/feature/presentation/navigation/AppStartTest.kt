package com.ralvonex.ballylive.feature.presentation.navigation

import androidx.lifecycle.ViewModelProvider
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app started as the system starts it (TvApp, then MainActivity, the real Hilt graph) on the backend stand-in. */
class AppStartTest : AppOnTvTest() {
    @Test
    fun startReachesHomeWithTheBackendsSectionsAndPlaysBehindThem() {
        val activity = AppOnTv.launchToHome().get()

        // Past "Watch Now": the CMS home page's other section and a live game from the stand-in's catalogue.
        val home = AppOnTv.texts()
        assertTrue(home.toString(), "Channels" in home && "Ridgeview at Harbor City" in home)

        // Signed out, the shell plays the first live item of Home behind the hubs.
        val player = ViewModelProvider(activity)[AppShellControllerHolderViewModel::class.java].controller
        runUntil({ "the background player to play" }) { player.isPlayingNow() }
    }
}
