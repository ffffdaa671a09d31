/*
 * Opens its own WebSocket to the live-updates endpoint, using a token from the notifications
 * authToken call, and records each pushed viewer count by entity id. The app is then launched, and
 * the test reads the text that follows the card title for game 745101. It waits until the socket
 * has pushed a count that differs from the first one shown and the card shows that same count.
 */
package com.ralvonex.ballylive.feature.presentation.home

import com.google.gson.JsonParser
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Test

/** The viewer counts that the live-updates socket (the backend stand-in) pushes show on Home's cards. */
class HomeViewerCountTest : AppOnTvTest() {
    /** The latest count per entity id that the stand-in pushed, as another app's connection receives it. */
    private val pushed = ConcurrentHashMap<Int, Int>()

    /**
     * Called before launch, so counts pushed while the app starts are recorded as well.
     */
    private fun listenToLiveUpdates(): WebSocket {
        // The base URL and the socket URL both come from system properties set for the test run.
        val tokenCall = URL(System.getProperty("api.baseUrl") + "api/v3/public/notifications/authToken")
            .openConnection() as HttpURLConnection
        tokenCall.requestMethod = "POST"
        // The token is POSTed for with no body and taken from the token field of the JSON reply.
        val token = JsonParser.parseString(tokenCall.inputStream.reader().readText()).asJsonObject["token"].asString
        val request = Request.Builder().url(System.getProperty("viewerCount.url")).header("Authorization", token).build()
        return OkHttpClient().newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // OkHttp calls onMessage on its own thread, hence the ConcurrentHashMap; a later
                // push for the same id overwrites the earlier count.
                JsonParser.parseString(text).asJsonObject["data"].asJsonArray.map { it.asJsonObject }
                    .forEach { pushed[it["id"].asInt] = it["viewerCount"].asInt }
            }
        })
    }

    /** The count on the card of the game milb_745101. */
    private fun cardCount(): String = AppOnTv.texts().let { it[it.lastIndexOf("Ridgeview at Harbor City") + 1] }

    @Test
    fun aCountPushedByTheStandInShowsOnItsCard() {
        val socket = listenToLiveUpdates()
        AppOnTv.launchToHome()
        val first = cardCount()
        // The card's count must first change from its starting value and then match the latest
        // push, so a count shown before any push cannot pass.
        runUntil({ "a pushed count other than $first on the card, pushed ${pushed[745101]}, shown ${cardCount()}" }) {
            val count = pushed[745101]?.toString()
            count != null && count != first && cardCount() == count
        }
        // 1000 is the WebSocket close code for a normal closure.
        socket.close(1000, null)
    }
}
