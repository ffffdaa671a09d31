/*
 * Loads program-guide data for a time range from the API and shapes it into domain channels,
 * per-channel program lists and a playback map keyed by channel uuid. Catalog pages are fetched in
 * a cursor loop, while channel metadata from every page is merged into one map. If the first page
 * has no catalog data but has legacy events, the method returns at once through a separate builder
 * that shapes that single response the same way. In both paths, a channel is kept only when at
 * least one of its programs overlaps the visible window.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.EpgMappers
import com.ralvonex.ballylive.feature.data.mapper.PlaybackMappers
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.dto.ChannelItemDto
import com.ralvonex.ballylive.feature.data.network.dto.EpgCatalogProgramDto
import com.ralvonex.ballylive.feature.data.network.dto.EpgEventDto
import com.ralvonex.ballylive.feature.domain.repository.EpgData
import com.ralvonex.ballylive.feature.domain.repository.EpgRepository
import java.util.Calendar
import javax.inject.Inject

// ─────────────────────────────────────────────────────
// EPG Repository
// ─────────────────────────────────────────────────────

class EpgRepositoryImpl @Inject constructor(
    private val api: ApiService
) : EpgRepository {

    private companion object {
        /** How many days ahead the EPG query window spans. */
        const val EPG_WINDOW_DAYS = 3

        /** Safety cap on pagination pages. */
        const val MAX_EPG_PAGES = 20
    }

    override suspend fun getEpgData(startTime: Long, endTime: Long): EpgData {
        val queryStart = EpgMappers.formatEpgQueryDate(startTime)
        // The query end is startTime plus three calendar days in the default time zone, regardless
        // of endTime. For example, Monday 10:00 gives Thursday 10:00.
        val cal = Calendar.getInstance().apply { timeInMillis = startTime }
        cal.add(Calendar.DAY_OF_YEAR, EPG_WINDOW_DAYS)
        val queryEnd = EpgMappers.formatEpgQueryDate(cal.timeInMillis)

        var nextCursor: String? = null
        var pageCount = 0
        val allCatalogPrograms = mutableListOf<EpgCatalogProgramDto>()
        // Each DTO is stored under its uuid with putIfAbsent, so the first DTO seen for a uuid
        // wins and DTOs without a uuid are skipped.
        val channelDtoMap = mutableMapOf<Long, ChannelItemDto>() // keyed by channel uuid

        // Runs at least once and stops when there is no cursor, when hasMore is false, or after 20
        // pages.
        do {
            val response = api.getEpg(
                startDate = queryStart,
                endDate = queryEnd,
                cursor = nextCursor
            )

            // Catalog format: data array
            if (response.data.isNotEmpty()) {
                allCatalogPrograms.addAll(response.data)
            }
            // Fallback: legacy events format
            else if (pageCount == 0 && response.events.isNotEmpty()) {
                return buildEpgDataFromLegacyEvents(
                    response.events, response.channels, startTime, endTime
                )
            }

            // Accumulate channel metadata
            response.channels.forEach { dto ->
                dto.uuid?.let { uid -> channelDtoMap.putIfAbsent(uid, dto) }
            }

            // A cursor is followed only while pagination reports hasMore.
            nextCursor = response.pagination?.nextCursor
                ?.takeIf { response.pagination.hasMore }
            pageCount++
        } while (nextCursor != null && pageCount < MAX_EPG_PAGES)

        // Build EpgPrograms from catalog data
        val allPrograms = allCatalogPrograms.mapNotNull { prog ->
            val chDto = channelDtoMap[prog.channelUuid]
            // Programs the mapper returns null for are dropped. chDto is null when no page listed
            // that channel.
            with(EpgMappers) { prog.toEpgProgram(chDto) }
        }

        // Filter to the visible [startTime, endTime] window
        val visiblePrograms = allPrograms.filter {
            // Overlap test: with a 10:00–12:00 window, a 09:00–10:30 program is kept and one
            // ending exactly at 10:00 is dropped.
            it.endTime > startTime && it.startTime < endTime
        }

        // Sorting before grouping leaves each channel's list in start-time order, since groupBy
        // keeps encounter order.
        val programsByChannel = visiblePrograms
            .sortedBy { it.startTime }
            .groupBy { it.channelId }

        // Build channel + playback maps
        val channels = channelDtoMap.values
            .sortedBy { it.order ?: Int.MAX_VALUE }
            .mapNotNull { with(EpgMappers) { it.toEpgChannel() } }
            .filter { programsByChannel.containsKey(it.id) }

        // Covers every channel with a uuid and playback, including channels filtered out for
        // having no programs.
        val playbackMap = channelDtoMap.values.mapNotNull { dto ->
            val uuid = dto.uuid ?: return@mapNotNull null
            dto.playback?.let { uuid.toString() to with(PlaybackMappers) { it.toCatalogPlayback() } }
        }.toMap()

        // Channels follow their order field, with a null order placed last.
        return EpgData(
            channels = channels,
            programsByChannel = programsByChannel,
            channelPlayback = playbackMap
        )
    }

    /**
     * Fallback: build EpgData from the legacy events/channels response format.
     */
    private fun buildEpgDataFromLegacyEvents(
        events: List<EpgEventDto>,
        channelDtos: List<ChannelItemDto>,
        startTime: Long,
        endTime: Long
    ): EpgData {
        // For duplicate uuids, associateBy keeps the last DTO, unlike the first-wins merge in the
        // paged path.
        val channelLookup = channelDtos.associateBy { it.uuid }

        val allPrograms = events.mapNotNull { evt ->
            val chDto = channelLookup[evt.channelUuid]
            with(EpgMappers) { evt.toEpgProgram(chDto) }
        }

        val visiblePrograms = allPrograms.filter {
            it.endTime > startTime && it.startTime < endTime
        }

        val programsByChannel = visiblePrograms
            .sortedBy { it.startTime }
            .groupBy { it.channelId }

        // Channels are sorted by order with null last and kept only when they have visible
        // programs.
        val channels = channelDtos
            .sortedBy { it.order ?: Int.MAX_VALUE }
            .mapNotNull { with(EpgMappers) { it.toEpgChannel() } }
            .filter { programsByChannel.containsKey(it.id) }

        val playbackMap = channelDtos.mapNotNull { dto ->
            val uuid = dto.uuid ?: return@mapNotNull null
            dto.playback?.let { uuid.toString() to with(PlaybackMappers) { it.toCatalogPlayback() } }
        }.toMap()

        return EpgData(
            channels = channels,
            programsByChannel = programsByChannel,
            channelPlayback = playbackMap
        )
    }
}
