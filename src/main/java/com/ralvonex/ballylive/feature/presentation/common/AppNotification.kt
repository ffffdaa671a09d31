/*
 * Notification data; AppNotificationManager.show overwrites key with a fresh counter value on
 * every call.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.ui.text.AnnotatedString

data class AppNotification(
    val iconRes: Int,
    val message: AnnotatedString,
    val durationMs: Long = 4_000L,
    val key: Long = 0L,
)
