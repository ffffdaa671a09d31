package com.ralvonex.ballylive.testing

import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Base of the classes that start the app on a TV-sized screen: the backend stand-in runs for the
 * class and is set up before Robolectric creates the application, so the graph reads its settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
abstract class AppOnTvTest {
    /**
     * The clock keeps to real time, as on a device: the stand-in's live playlists move with real
     * time, and the player takes a playlist that has not moved for a few of its (clock) seconds
     * as stuck.
     */
    @Before
    fun keepToRealTime() {
        MainLooperClock.pacedToRealTime = true
    }

    @After
    fun releaseClock() {
        MainLooperClock.pacedToRealTime = false
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppOnTv.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppOnTv.stopBackend()
    }
}
