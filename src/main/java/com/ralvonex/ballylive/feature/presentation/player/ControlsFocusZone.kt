package com.ralvonex.ballylive.feature.presentation.player

/**
 * Focus zones within the controls overlay.
 */
enum class ControlsFocusZone {
    /**
     * Declaration order sets ordinals; reordering changes any ordinal-based comparison.
     */
    BOTTOM_CONTROLS,
    TOP_ICONS,
}
