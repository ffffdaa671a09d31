package com.ralvonex.ballylive.feature.domain.repository

import com.ralvonex.ballylive.feature.domain.model.CatalogPlayback
import com.ralvonex.ballylive.feature.presentation.epg.EpgChannel
import com.ralvonex.ballylive.feature.presentation.epg.EpgProgram

/**
 * Combined EPG data: channel metadata + programs per channel.
 *
 * Returned by [EpgRepository.getEpgData].
 */
data class EpgData(
    val channels: List<EpgChannel>,
    val programsByChannel: Map<String, List<EpgProgram>>,
    // Lookup table channel UUID → CatalogPlayback; empty when no playback
    // info is available.
    val channelPlayback: Map<String, CatalogPlayback> = emptyMap(),
)
