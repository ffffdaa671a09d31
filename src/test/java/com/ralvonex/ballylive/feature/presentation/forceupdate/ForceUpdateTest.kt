/*
 * Writes a temporary remote-config JSON and points the firebase.remoteconfig.file property at it
 * before launch, so the app starts with a min_version_code of 99999. The test expects the update
 * screen with no home content, then checks that CENTER starts an activity whose data URI uses the
 * market scheme.
 */
package com.ralvonex.ballylive.feature.presentation.forceupdate

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A remote-config minimum version code above the app's shows the update screen in place of the app; its button opens the store. */
class ForceUpdateTest : AppOnTvTest() {
    /**
     * Each test instance creates its own temporary file, which is deleted when the JVM exits.
     */
    private val config = File.createTempFile("remote-config", ".json").apply {
        writeText("""{"min_version_code": "99999"}""")
        deleteOnExit()
    }

    @After
    fun clearConfig() {
        // Cleared after each test, so later launches do not read this config.
        System.clearProperty("firebase.remoteconfig.file")
    }

    @Test
    fun aHigherMinimumVersionShowsTheUpdateScreenWhoseButtonOpensTheStore() {
        System.setProperty("firebase.remoteconfig.file", config.path)
        // Launched with no settle time, so the update screen is awaited by runUntil instead.
        val activity = AppOnTv.launch(settleMs = 0).get()
        runUntil({ "the update screen" }) { "Update required" in AppOnTv.texts() }
        assertFalse("Watch Now" in AppOnTv.texts())

        press(KEYCODE_DPAD_CENTER)
        assertEquals("market", shadowOf(activity).nextStartedActivity.data?.scheme)
    }
}
