package com.ralvonex.ballylive.testing

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs Robolectric's main-looper clock in small slices, leaving real time between slices to the
 * threads that do network and playback work.
 */
object MainLooperClock {
    /** Runs after each slice, where a display would draw a frame (see [AppOnTv.launch]). */
    var frame: () -> Unit = {}

    /** Keeps every slice to real time, as on a device (the start host sets it). */
    var pacedToRealTime = false

    /**
     * Runs the clock until [condition] holds; fails with [describe] after 30 s of real time.
     * [paced] keeps the clock to real time, for waits that coroutine delays (which run on real
     * time) decide.
     */
    fun runUntil(describe: () -> String = { "" }, paced: Boolean = false, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out ${describe()}" }
            step(20, paced)
        }
    }

    /** Runs the clock for [millis] in slices of at most [sliceMs]. */
    fun runFor(millis: Long, sliceMs: Long = 20) {
        var left = millis
        while (left > 0) {
            val slice = minOf(left, sliceMs)
            step(slice)
            left -= slice
        }
    }

    private fun step(millis: Long, paced: Boolean = false) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        frame()
        Thread.sleep(if (paced || pacedToRealTime) millis else 2)
    }
}
