/*
 * Names the three health results an endpoint check can report.
 */
package com.valsafen.android.internal.player

internal enum class EndpointStatus {
    ONLINE,
    OFFLINE,
    INVALID_SECURITY
}
