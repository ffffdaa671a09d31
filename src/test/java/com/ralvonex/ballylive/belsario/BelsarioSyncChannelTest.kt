package com.ralvonex.ballylive.belsario

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.belsario.config.api.ConfigManager
import tv.belsario.screen.repackaged.ScreenController
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory
import tv.belsario.sync.message.HelloMessage
import tv.belsario.sync.message.StartMessage
import tv.belsario.sync.message.SyncMessage
import tv.belsario.sync.message.VideoInfoMessage
import tv.belsario.sync.message.codec.SyncMessageCodecV1

/**
 * A phone drives the started app over the second-screen SDK's sync channel, through the PubNub
 * stand-in: its messages, in the SDK's codec, are published on the channel that the phone derives
 * from the TV's ids, and the TV's status replies are read back from the channel's history.
 */
class BelsarioSyncChannelTest : AppOnTvTest() {
    private var tx = 0

    /** The screen's sync channel as a phone derives it from the config's pattern and the TV's ids. */
    private fun syncChannel(): String {
        val tv = ConfigManager.getInstance()
        return SyncChannelConfigFactory().getEnrichedSyncChannelConfig(
            SyncChannelConfigFactory.createPubnubChannelConfig("app_id:device_id"),
        ) {
            hashMapOf(
                SyncChannelConfigFactory.APP_ID to tv.appID,
                SyncChannelConfigFactory.DEVICE_ID to tv.deviceID,
                SyncChannelConfigFactory.DEVICE_TYPE to tv.deviceType,
            )
        }.channelId
    }

    /**
     * Publishes [message] on the sync channel as the phone's SDK does: its id, session and next
     * transaction, and its device's session info, by which the TV counts it as connected.
     */
    private fun publishFromPhone(message: SyncMessage) {
        message.header.senderID = "phone-belsario-test"
        message.header.ss = "phone-session"
        message.header.tx = tx++
        val encoded = SyncMessageCodecV1.getInstance().encode(message)
        encoded.getJSONObject("h").put(
            "ssinfo",
            JSONObject().put("REMOTE_DEVICE_ID", "phone-belsario-test").put("REMOTE_FRIENDLY_NAME", "Test phone"),
        )
        val keys = ConfigManager.getInstance().channelConfig
        val json = URLEncoder.encode(encoded.toString(), "UTF-8")
        AppOnTv.pubnubGet("publish/${keys.mPubKey}/${keys.mSubKey}/0/${syncChannel()}/0/$json?uuid=phone-belsario-test")
    }

    private fun command(name: String, param: String = "NONE"): SyncMessage =
        VideoInfoMessage().apply {
            this.name = name
            this.param = param
        }

    /** The newest status that the TV sent on the sync channel, as the phone receives it. */
    private fun lastStatus(): JsonObject? {
        val sub = ConfigManager.getInstance().channelConfig.mSubKey
        val history = JsonParser.parseString(AppOnTv.pubnubGet("v3/history/sub-key/$sub/channel/${syncChannel()}"))
        return history.asJsonObject["channels"].asJsonObject[syncChannel()]?.asJsonArray
            ?.map { it.asJsonObject["message"].asJsonObject }
            ?.lastOrNull { it["b"].asJsonObject["cmd"].asJsonObject["name"].asString == "status" }
            ?.get("b")?.asJsonObject
    }

    private fun status(): String? = lastStatus()?.get("vstatus")?.asJsonObject?.get("st")?.asString

    @Test
    fun phoneCommandsReachThePlayingVideoAndStartVideoOpensTheProgramme() {
        val app = AppOnTv.launchToHome()
        runUntil({ "the second-screen SDK to join its channel" }) { ScreenController.getInstance().isReady() }
        val player = app.get().backgroundPlayerController
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        runUntil({ "the game to play" }) { player.isPlayingNow() && player.durationSec > 60.0 }
        // The phone says hello on connecting, and pauses once it sees the game playing.
        publishFromPhone(HelloMessage())
        runUntil({ "the playing status, not ${lastStatus()}" }) { status() == "PLAYING" }

        publishFromPhone(command("pause"))
        runUntil({ "the pause" }) { !player.isPlayingNow() }
        runUntil({ "the paused status, not ${lastStatus()}" }) {
            status() == "PAUSED_BY_USER"
        }
        assertEquals(
            "https://www.streamhost.example/milb/?id=745101",
            lastStatus()!!["vinfo"].asJsonObject["id"].asString,
        )

        publishFromPhone(command("play"))
        runUntil({ "the play" }) { player.isPlayingNow() }

        publishFromPhone(command("seek", "30000"))
        runUntil({ "the seek to 30 s, at ${player.currentTimeSec}" }) { player.currentTimeSec in 29.0..33.0 }

        // A phone's deep link to another game opens the player on it.
        publishFromPhone(
            StartMessage(0).apply {
                setGUID("https://www.streamhost.example/milb/?id=745102")
                setTitle("Iron Valley at Pinecrest")
            },
        )
        runUntil({ "the other game to play" }) {
            player.player?.source?.sources?.first()?.src?.contains("milb_745102") == true && player.isPlayingNow()
        }
        runFor(1_000)
        assertEquals(
            "https://www.streamhost.example/milb/?id=745102",
            lastStatus()!!["vinfo"].asJsonObject["id"].asString,
        )
    }
}
