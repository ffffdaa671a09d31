/*
 * Maps a label back to its DeviceType; any unmatched string, including different casing, yields
 * UNKNOWN.
 */
@file:JvmName("DeviceTypeKt")

package tv.belsario.sync.presence

fun fromValue(value: String): DeviceType {
    return when (value) {
        "Android" -> DeviceType.ANDROID_MOBILE
        "iOS" -> DeviceType.IOS
        else -> DeviceType.UNKNOWN
    }
}
