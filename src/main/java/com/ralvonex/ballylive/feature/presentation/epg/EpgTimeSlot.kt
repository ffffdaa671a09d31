/*
 * One guide time slot: start and end times plus display label.
 */
package com.ralvonex.ballylive.feature.presentation.epg

data class EpgTimeSlot(
    val startTime: Long,
    val endTime: Long,
    val label: String
)
