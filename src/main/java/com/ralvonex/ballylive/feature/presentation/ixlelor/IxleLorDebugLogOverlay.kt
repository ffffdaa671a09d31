/*
 * Shows a developer panel that runs logcat on an IO coroutine, keeps only lines containing the
 * filter text, and lists them colored by severity. The reader pushes each match into an unbounded
 * channel. A composition-scoped effect drains that channel into a snapshot list capped at
 * MAX_LINES, and a second effect scrolls to the newest entry whenever the count changes. Disposal
 * stops the reader and closes the channel, which ends the drain loop.
 */
package com.ralvonex.ballylive.feature.presentation.ixlelor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * FHD dev overlay that tails logcat lines matching [EASE_LIVE_FILTER].
 * Sized via [fhdPxToDp] / [fhdSpToSp].
 */
@Composable
fun IxleLorDebugLogOverlay(modifier: Modifier = Modifier) {
    val lines = remember { mutableStateListOf<String>() }
    val listState = rememberLazyListState()
    // With unlimited capacity, trySend from the reader never fails for lack of space, so no match
    // is lost before the drain loop takes it; it fails only once the channel is closed.
    val channel = remember { Channel<String>(capacity = Channel.UNLIMITED) }

    DisposableEffect(Unit) {
        val job = Job()
        val scope = CoroutineScope(Dispatchers.IO + job)
        // Lets onDispose destroy a process started on the IO thread. It stays null if disposal
        // happens before exec returns.
        val process = AtomicReference<Process?>(null)

        scope.launch {
            try {
                val started = Runtime.getRuntime().exec(arrayOf("logcat"))
                process.set(started)
                // If disposal ran before set, onDispose found null and destroyed nothing, so the
                // reader destroys the process itself; checking after set closes that window.
                if (!job.isActive) started.destroy()
                // useLines closes the reader when the stream ends, for example after destroy kills
                // logcat.
                started.inputStream.bufferedReader().useLines { seq ->
                    seq.filter { it.contains(EASE_LIVE_FILTER, ignoreCase = true) }
                        .forEach { channel.trySend(it) }
                }
            } catch (e: IOException) {
                // logcat not readable (process failed or was destroyed); the overlay just stays empty.
            }
        }

        // Cancelling the job alone does not interrupt the blocking read, so logcat is destroyed too,
        // which ends the stream and lets the reader finish. Closing the channel then ends the drain
        // loop below.
        onDispose {
            job.cancel()
            process.get()?.destroy()
            channel.close()
        }
    }

    LaunchedEffect(Unit) {
        // Drain the channel into the state list. Cap at MAX_LINES to keep memory bounded.
        for (line in channel) {
            lines.add(line)
            // Drops the oldest entries first: with 500 held, adding the 501st removes index 0, so
            // the newest 500 remain.
            while (lines.size > MAX_LINES) lines.removeAt(0)
        }
    }

    // Restarts on every count change and jumps to the last index; with 12 lines it scrolls to item
    // 11.
    LaunchedEffect(lines.size) {
        if (lines.isNotEmpty()) {
            listState.scrollToItem(lines.size - 1)
        }
    }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(820f.fhdPxToDp())
            .background(Color.Black.copy(alpha = 0.82f))
            .padding(20f.fhdPxToDp()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The count shown is the number of lines currently held, never above MAX_LINES.
        Text(
            text = "IxleLor log · ${lines.size} (dev)",
            color = Color.White,
            fontSize = 18f.fhdSpToSp(),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
        Spacer(Modifier.height(12f.fhdPxToDp()))
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(3f.fhdPxToDp()),
        ) {
            items(lines) { line ->
                Text(
                    text = line,
                    color = colorForLine(line),
                    fontFamily = FontFamily.Monospace,
                )
            }
        }
    }
}

/**
 * Branches are checked top to bottom, so a line carrying both an error and a warning marker is
 * red; lines with neither are green.
 */
private fun colorForLine(line: String): Color = when {
    " E/" in line || "❌" in line || "‼️" in line -> Color(0xFFFF6B6B)
    " W/" in line || "⚠️" in line -> Color(0xFFFFD166)
    else -> Color(0xFFB8F2B8)
}

private const val MAX_LINES = 500

/** Case-insensitive filter selecting the IxleLor lines out of logcat. */
private const val EASE_LIVE_FILTER = "ixlelor"
