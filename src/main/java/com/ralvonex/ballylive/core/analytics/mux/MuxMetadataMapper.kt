/*
 * Converts a ContentItem and the current auth state into MuxVideoMetadata. An item is MiLB when
 * milbLevel is set, a non-linear event, or linear, and that choice drives the video id prefix,
 * title, player name, sub-property and VOD flag. In the id, player name and sub-property a MiLB
 * item wins over an event, but the title checks the event case first.
 */
package com.ralvonex.ballylive.core.analytics.mux

import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.EventStatus

object MuxMetadataMapper {

    /**
     * Only an Authenticated state supplies a viewer id and sets the logged-in flag, so the two
     * always agree.
     */
    fun ContentItem.toMuxVideoMetadata(authState: AuthState): MuxVideoMetadata {
        val isMilb = milbLevel != null
        val isEvent = isNonLinearEvent

        return MuxVideoMetadata(
            videoId = buildVideoId(isMilb, isEvent),
            videoTitle = buildVideoTitle(isMilb, isEvent),
            playerName = when {
                isMilb -> "milb zone"
                isEvent -> "live event"
                else -> "linear"
            },
            subPropertyId = buildSubPropertyId(isMilb),
            viewerUserId = (authState as? AuthState.Authenticated)?.globalId,
            isWatchParty = false,
            isUserLoggedIn = authState is AuthState.Authenticated,
            homeTeamId = if (isMilb) homeTeamId?.toString() else null,
            isVod = if (isEvent) eventStatus == EventStatus.CONCLUDED else !isLive,
        )
    }

    private fun ContentItem.buildVideoId(isMilb: Boolean, isEvent: Boolean): String {
        return when {
            isMilb -> {
                // Prospect items take their id from saveProgramId instead of id.
                val rawId = if (isProspect) saveProgramId else id
                // substringAfterLast returns the whole string when there is no underscore, so both
                // "game_123" and "123" give "Milb123".
                val numericId = rawId.substringAfterLast('_')
                "Milb$numericId"
            }
            isEvent -> {
                val numericId = id.substringAfterLast('_')
                "Event$numericId"
            }
            else -> {
                // A uuid of "linear_42" gives "Linear42"; with no uuid the part of id after its
                // last underscore is used.
                val numericId = uuid?.removePrefix("linear_") ?: id.substringAfterLast('_')
                "Linear$numericId"
            }
        }
    }

    private fun ContentItem.buildSubPropertyId(isMilb: Boolean): String? {
        return when {
            isMilb -> "milb"
            else -> brandName
                ?.takeIf { it.isNotBlank() }
                ?.let { brand ->
                    when {
                        brand.equals("milb", ignoreCase = true) -> "milb"
                        brand == "MiLB" -> "milb"
                        else -> brand
                    }
                }
        }
    }

    private fun ContentItem.buildVideoTitle(isMilb: Boolean, isEvent: Boolean): String {
        return when {
            isEvent -> title
            !isMilb -> channelName ?: title
            else -> {
                // Missing abbreviations fall back to "TBD", giving for example "MiLB TBD @ TBD".
                val away = awayTeamAbbr ?: "TBD"
                val home = homeTeamAbbr ?: "TBD"
                "MiLB $away @ $home"
            }
        }
    }
}
