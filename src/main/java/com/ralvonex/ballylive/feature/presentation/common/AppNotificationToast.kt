/*
 * Shows a transient pill toast for whatever notification an AppNotificationManager currently
 * exposes. A LaunchedEffect keyed on the notification's key runs one sequence per notification:
 * hide, pause, copy it into local state, show it for its duration, hide it, wait out the exit
 * animation, then call dismiss on the manager. The local copy keeps the icon and text on screen
 * while the exit animation plays.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.RingsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.delay

/**
 * EXIT_DURATION_MS also sets the wait before dismiss, so the manager is cleared only after the
 * slide-out finishes.
 */
private const val ENTER_DURATION_MS = 400
private const val EXIT_DURATION_MS = 400
/**
 * Both offsets are raw pixels and positive, so the toast enters from 80 px to the right and leaves
 * 50 px to the right.
 */
private const val SLIDE_IN_PX = 80
private const val SLIDE_OUT_PX = 50

/**
 * All three colors share one base tint and differ only in alpha.
 */
private val ToastBackground = Color(0xFFF1F1F1).copy(alpha = 0.21f)
private val ToastBorder = Color(0xFFF1F1F1).copy(alpha = 0.13f)
private val ToastTextColor = Color(0xFFF1F1F1).copy(alpha = 0.87f)

/**
 * (0,0,0,1) starts fast and settles slowly for entry; (1,0,1,1) starts slowly and accelerates away
 * for exit.
 */
private val EnterEasing = CubicBezierEasing(0f, 0f, 0f, 1f)
private val ExitEasing = CubicBezierEasing(1f, 0f, 1f, 1f)

/**
 * Notification pill with icon and message.
 * Shown while the manager's current notification is non-null; cleared via [AppNotificationManager.dismiss]
 * after its display time and the exit animation.
 */
@Composable
fun AppNotificationToast(
    manager: AppNotificationManager,
    modifier: Modifier = Modifier,
) {
    val notification by manager.current.collectAsStateWithLifecycle()
    var visible by remember { mutableStateOf(false) }
    // Held apart from the collected value so content survives the hide phase and the brief pause
    // before a replacement.
    var activeNotification by remember { mutableStateOf<AppNotification?>(null) }

    // Keyed on the key, so a re-emission with the same key does not restart the timer. A new key
    // cancels the running sequence mid-delay, and the old notification's dismiss is never called.
    LaunchedEffect(notification?.key) {
        val current = notification
        if (current != null) {
            // Hide briefly so a replacing notification animates in again
            visible = false
            delay(50)
            // Assigned only after the pause, so the previous content stays in place while it
            // hides.
            activeNotification = current
            visible = true
            // For durationMs = 3000, about 50 + 3000 + 400 = 3450 ms pass before dismiss.
            delay(current.durationMs)
            visible = false
            delay(EXIT_DURATION_MS.toLong())
            manager.dismiss()
        } else {
            // A null from the manager clears the toast at once, with no timed exit sequence.
            visible = false
            activeNotification = null
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Both conditions must hold, so a stale visible flag cannot show an empty pill.
        AnimatedVisibility(
            visible = visible && activeNotification != null,
            enter = slideInHorizontally(
                animationSpec = tween(durationMillis = ENTER_DURATION_MS, easing = EnterEasing),
                initialOffsetX = { SLIDE_IN_PX },
            ) + fadeIn(
                animationSpec = tween(durationMillis = ENTER_DURATION_MS, easing = EnterEasing),
                initialAlpha = 0f,
            ),
            exit = slideOutHorizontally(
                animationSpec = tween(durationMillis = EXIT_DURATION_MS, easing = ExitEasing),
                targetOffsetX = { SLIDE_OUT_PX },
            ) + fadeOut(
                animationSpec = tween(durationMillis = EXIT_DURATION_MS, easing = ExitEasing),
                targetAlpha = 0f,
            ),
        ) {
            // Null-guarded because the content lambda may still compose during exit after
            // activeNotification is cleared.
            activeNotification?.let { active ->
                val roundCorner = RoundedCornerShape(percent = 50)
                val logoSize = fhdPxToDp(36f)
                val fontSize = fhdSpToSp(30f)

                // The 76 px height minus 18 px vertical padding on each side leaves 40 px, enough
                // for the 36 px icon.
                Row(
                    modifier = Modifier
                        .background(color = ToastBackground, shape = roundCorner)
                        .border(
                            width = 0.5.dp,
                            color = ToastBorder,
                            shape = roundCorner,
                        )
                        .height(fhdPxToDp(76f))
                        .padding(vertical = fhdPxToDp(18f))
                        .padding(
                            start = fhdPxToDp(18f),
                            end = fhdPxToDp(24f),
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(active.iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(logoSize),
                    )

                    Spacer(modifier = Modifier.width(fhdPxToDp(18f)))

                    Text(
                        text = active.message,
                        color = ToastTextColor,
                        fontSize = fontSize,
                        fontFamily = RingsideNarrowFontFamily,
                    )
                }
            }
        }
    }
}
