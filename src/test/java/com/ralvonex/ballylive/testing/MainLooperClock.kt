package com.ralvonex.ballylive.testing

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs Robolectric's main-looper clock in small slices, leaving real time between slices to the
 * threads that do network and playback work.
 */
object MainLooperClock {
    /** Runs the clock until [condition] holds; fails with [describe] after 30 s of real time. */
    fun runUntil(describe: () -> String = { "" }, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out ${describe()}" }
            step(20)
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

    private fun step(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(2)
    }
}
