/*
 * A sealed interface with one action, SelectLevel, which carries the chosen MilbZoneLevelFilter.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

sealed interface MilbZoneFilterAction {
    data class SelectLevel(val level: MilbZoneLevelFilter) : MilbZoneFilterAction
}
