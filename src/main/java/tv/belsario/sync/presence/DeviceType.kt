/*
 * Enumerates device platforms, each carrying the string label that fromValue matches.
 */
package tv.belsario.sync.presence

/**
 * Device type enumeration
 */
enum class DeviceType(val value: String) {
    ANDROID_MOBILE("Android"),
    IOS("iOS"),
    UNKNOWN("Unknown");
}
