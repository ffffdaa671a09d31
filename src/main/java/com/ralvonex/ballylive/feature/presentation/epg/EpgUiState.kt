/*
 * Holds the immutable snapshot the program guide screen renders: loading and error status,
 * channels, programs and laid-out program cells keyed by channel id, playback info, time slots,
 * the visible time window and the focused cell.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import com.ralvonex.ballylive.feature.domain.model.CatalogPlayback

data class EpgUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val channels: List<EpgChannel> = emptyList(),
    val programs: Map<String, List<EpgProgram>> = emptyMap(),
    val programLayouts: Map<String, List<EpgProgramLayout>> = emptyMap(),
    val channelPlayback: Map<String, CatalogPlayback> = emptyMap(),
    val timeSlots: List<EpgTimeSlot> = emptyList(),
    val windowStartTime: Long = System.currentTimeMillis(),
    // 72 hours ahead
    val windowEndTime: Long = System.currentTimeMillis() + 259_200_000L,
    val windowHours: Int = 72,
    val focusedChannelIndex: Int = 0,
    val focusedProgramIndex: Int = 0,
    val focusedChannelId: String? = null,
    val focusedProgramId: String? = null,
)
