package com.ralvonex.ballylive.launcher

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Fire TV launcher asks the app for its capabilities with a broadcast, and plays content with
 * the play intent that the answer describes, carrying the deep link in the extra it names.
 */
class LauncherTest : AppOnTvTest() {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The launcher's capability request, as the system delivers it; the app's answer. */
    private fun requestCapabilities(): Intent {
        app.sendBroadcast(Intent("com.amazon.device.REQUEST_CAPABILITIES"))
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).broadcastIntents.last { it.action == "com.amazon.device.CAPABILITIES" }
    }

    /** The play intent that the launcher builds from the capabilities, for [link]. */
    private fun playIntent(capabilities: Intent, link: String): Intent =
        Intent(capabilities.getStringExtra("amazon.intent.extra.PLAY_INTENT_ACTION"))
            .setClassName(
                capabilities.getStringExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE")!!,
                capabilities.getStringExtra("amazon.intent.extra.PLAY_INTENT_CLASS")!!,
            )
            .addFlags(capabilities.getIntExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", 0))
            .putExtra(capabilities.getStringExtra("amazon.intent.extra.DATA_EXTRA_NAME"), link)

    @Test
    fun theCapabilityRequestIsAnsweredWithThePlayIntent() {
        val answer = requestCapabilities()
        assertEquals("com.amazon.tv.launcher", answer.`package`)
        assertEquals("com.ralvonex.ballylive", answer.getStringExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE"))
        assertEquals(MainActivity::class.java.name, answer.getStringExtra("amazon.intent.extra.PLAY_INTENT_CLASS"))
        assertEquals(Intent.ACTION_VIEW, answer.getStringExtra("amazon.intent.extra.PLAY_INTENT_ACTION"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, answer.getIntExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", 0))
        assertEquals("deepLink", answer.getStringExtra("amazon.intent.extra.DATA_EXTRA_NAME"))
        assertEquals("ballylive", answer.getStringExtra("amazon.intent.extra.PARTNER_ID"))
    }

    @Test
    fun thePlayIntentOpensThePlayerOnItsProgrammeOrChannel() {
        val capabilities = requestCapabilities()
        val controller = AppOnTv.launch(settleMs = 0, launch = playIntent(capabilities, "program:milb_745102"))
        val player = controller.get().backgroundPlayerController
        fun playing(stream: String) = player.player?.source?.sources?.first()?.src?.contains(stream) == true && player.isPlayingNow()
        runUntil({ "the programme to play" }) { playing("milb_745102") }

        // While running: an unknown id leaves the app where it was; a channel opens that channel.
        controller.newIntent(playIntent(capabilities, "program:no_such_programme"))
        runFor(2_000)
        assertTrue(playing("milb_745102"))
        controller.newIntent(playIntent(capabilities, "channel:5001"))
        runUntil({ "the channel to play" }) { playing("channel-5001") }
    }
}
