package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.ralvonex.ballylive.R
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide notification dispatcher. Exposes the current notification as a [StateFlow]; only one
 * notification is active at a time — a new one replaces the previous immediately.
 */
@Singleton
class AppNotificationManager @Inject constructor() {

    /**
     * Starts at 1, so a shown notification's key never equals the default 0. AtomicLong keeps keys
     * distinct across concurrent show calls.
     */
    private val counter = AtomicLong(1L)
    private val _current = MutableStateFlow<AppNotification?>(null)
    val current: StateFlow<AppNotification?> = _current.asStateFlow()

    fun show(notification: AppNotification) {
        // The fresh key makes a repeat of identical content a different value, so the StateFlow,
        // which drops equal values, still emits it.
        _current.value = notification.copy(key = counter.getAndIncrement())
    }

    fun dismiss() {
        // Clears whatever notification is current, even one that replaced the intended one.
        _current.value = null
    }

    /** Convenience: shows the "Added to For You" / "Removed from For You" notification. */
    fun showSavedToForYou() = show(
        AppNotification(
            iconRes = R.drawable.ic_check,
            message = buildForYouMessage(added = true),
        )
    )

    fun showRemovedFromForYou() = show(
        AppNotification(
            iconRes = R.drawable.ic_check,
            message = buildForYouMessage(added = false),
        )
    )
}

/**
 * Only the quoted label is bold.
 */
private fun buildForYouMessage(added: Boolean): AnnotatedString =
    buildAnnotatedString {
        append(if (added) "Added to " else "Removed from ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("\"For You\"") }
    }
