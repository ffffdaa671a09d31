/*
 * Holds the MiLB zone filter selection; selectedLevel starts as All unless another level is given.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

data class MilbZoneFiltersState(
    val selectedLevel: MilbZoneLevelFilter = MilbZoneLevelFilter.All,

)
