package com.ralvonex.ballylive.feature.presentation.navigation

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.PassthroughCodecs
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer

/** The app started as the system starts it (TvApp, then MainActivity, the real Hilt graph) on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppStartTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
            System.setProperty("api.baseUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            server.stop()
            System.clearProperty("api.baseUrl")
        }
    }

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view is ViewRootForTest) collect(view.semanticsOwner.rootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collect(it, out) }
    }

    @Test
    fun startReachesHomeWithTheBackendsSections() {
        PassthroughCodecs.register()
        // Frames come only as the clock runs, so the screens' endless animations let idling end.
        ShadowChoreographer.setPaused(true)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        runFor(6_000, sliceMs = 16)

        val home = texts(activity.window.decorView)
        // The CMS home page's sections and a live game from the stand-in's catalogue.
        assertTrue(home.toString(), "Watch Now" in home && "Channels" in home)
        assertTrue(home.toString(), "Ridgeview at Harbor City" in home)
    }
}
