package brightness

import display.BrightnessState

/**
 * Holds the screen brightness read from the system settings, or null when unknown.
 */
data class DisplayInfo(val screenBrightness: Float?) : BrightnessState
