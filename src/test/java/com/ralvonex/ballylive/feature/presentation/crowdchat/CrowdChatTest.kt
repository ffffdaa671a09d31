package com.ralvonex.ballylive.feature.presentation.crowdchat

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import com.google.gson.JsonParser
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTv.press
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.net.URLEncoder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Signed in, the crowd chat of a live game shows the room's history from PubNub, another viewer's
 * message as it is published, and a like on it reaches PubNub; Back closes it and the game plays on.
 */
class CrowdChatTest : AppOnTvTest() {
    private val room = "milb-game-745101"
    private val keys = "YOUR_PUBNUB_PUBLISH_KEY/YOUR_PUBNUB_SUBSCRIBE_KEY"

    @Test
    fun theChatShowsTheHistoryAnotherViewersMessageAndTakesALike() {
        val player = AppOnTv.launchToHome().get().backgroundPlayerController
        AppOnTv.signIn("5555550123")
        runUntil({ "the focus back on Home's cards" }) { AppOnTv.focusedText() == "Fight Night: Main Card" }
        AppOnTv.moveFocusTo("Ridgeview at Harbor City", KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_CENTER, thenMs = 3_000)
        press(KEYCODE_DPAD_UP)
        press(KEYCODE_DPAD_CENTER)
        runUntil({ "the room's history" }) { "Harbor City looks sharp tonight" in AppOnTv.texts() }

        // Another signed-in viewer posts with the grant that the backend gave their app.
        val token = JsonParser.parseString(AppOnTv.backendPostAs("user_15555550199", "api/v3/chat/grant", "{}"))
            .asJsonObject["token"].asString
        val message = URLEncoder.encode("""{"text":"Walk-off incoming"}""", "UTF-8")
        val meta = URLEncoder.encode("""{"type":"message","name":"Alex W."}""", "UTF-8")
        val sent = AppOnTv.pubnubGet("publish/$keys/0/$room/0/$message?uuid=user_15555550199&auth=$token&meta=$meta")
        val timetoken = JsonParser.parseString(sent).asJsonArray[2].asString
        runUntil({ "the new message" }) { "Walk-off incoming" in AppOnTv.texts() }

        // UP from the Connect button selects the newest message; CENTER likes it.
        press(KEYCODE_DPAD_UP)
        press(KEYCODE_DPAD_CENTER)
        val likes = { AppOnTv.pubnubGet("v1/message-actions/YOUR_PUBNUB_SUBSCRIBE_KEY/channel/$room?auth=$token") }
        runUntil({ "the like to reach PubNub: ${likes()}" }) {
            JsonParser.parseString(likes()).asJsonObject["data"].asJsonArray.any {
                val action = it.asJsonObject
                action["messageTimetoken"].asString == timetoken && action["uuid"].asString == "user_15555550123"
            }
        }

        // Each Back undoes a layer (the message's focus, then the chat); the player stays.
        repeat(3) { if ("Join the Crowd Chat" in AppOnTv.texts()) press(KEYCODE_BACK) }
        assertFalse(AppOnTv.texts().toString(), "Join the Crowd Chat" in AppOnTv.texts() || "Controls" in AppOnTv.texts())
        assertTrue(player.isPlayingNow())
    }
}
