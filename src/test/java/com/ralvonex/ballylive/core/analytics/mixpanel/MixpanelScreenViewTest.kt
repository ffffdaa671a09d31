/*
 * Sets a Mixpanel token as a system property before this class's tests run and clears it after
 * them. The test opens MiLB Zone with D-pad presses, stops the app, and then polls the events list
 * at the "api.baseUrl" server until a "Main Tab Viewed" event appears. It then checks that event's
 * tab, token and platform properties.
 */
package com.ralvonex.ballylive.core.analytics.mixpanel

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test

/**
 * With a Mixpanel token set, a screen view reaches Mixpanel: the real SDK sends its queue to the
 * server (the backend stand-in's ingestion API) when the viewer leaves the app.
 */
class MixpanelScreenViewTest : AppOnTvTest() {
    /** The events that Mixpanel's server took, as its reports list them. */
    private fun eventsMixpanelGot(): List<JsonObject> =
        JsonParser.parseString(URL(System.getProperty("api.baseUrl") + "mixpanel/events").readText())
            .asJsonArray.map { it.asJsonObject }

    @Test
    fun openingMilbZoneReachesMixpanelAsAMainTabView() {
        val app = AppOnTv.launchToHome()
        // Left, down, then center opens MiLB Zone; runUntil then waits until its "Live Games" text
        // is on screen.
        press(KEYCODE_DPAD_LEFT)
        press(KEYCODE_DPAD_DOWN)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "MiLB Zone's sections" }) { "Live Games" in AppOnTv.texts() }

        // The events are read only after the app stops, because the queue is sent when the viewer
        // leaves. Each check fetches the server's list again, and the failure message shows the
        // last list it saw.
        app.pause().stop()
        runUntil({ "Main Tab Viewed at Mixpanel's server: ${eventsMixpanelGot()}" }) {
            eventsMixpanelGot().any { it["event"].asString == "Main Tab Viewed" }
        }
        // The last matching event is the one checked, so an earlier view in the same run does not
        // decide the result.
        val properties = eventsMixpanelGot().last { it["event"].asString == "Main Tab Viewed" }["properties"].asJsonObject
        assertEquals("milb_zone", properties["tab"].asString)
        assertEquals(TOKEN, properties["token"].asString)
        assertEquals("bsl_firetv", properties["device_platform"].asString)
    }

    companion object {
        private const val TOKEN = "test-project-token"

        /**
         * Runs once before any test in the class, so the token is set before the app launches. The
         * matching clear runs after the class, so later test classes start without it.
         */
        @BeforeClass
        @JvmStatic
        fun setMixpanelToken() {
            System.setProperty("mixpanel.token", TOKEN)
        }

        @AfterClass
        @JvmStatic
        fun clearMixpanelToken() {
            System.clearProperty("mixpanel.token")
        }
    }
}
