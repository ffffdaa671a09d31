/*
 * Groups a sender's display name with its device and session identifiers.
 */
package sender

data class SenderInfo(val friendlyName: String, val deviceId: String, val deviceType: String, val sessionId: String)
