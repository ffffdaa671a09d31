package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the crowd chat's "connect app" QR code is shown.
 */
data object CrowdChatQrCodeViewed : AnalyticsEvent {
    override val name = "Crowd Chat QR Code Viewed"
}
